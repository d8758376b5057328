package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

/**
 * A custom event to send when the card's call to action is used.
 */
public class PulsateInboxInAppEventResponse {
    public String value;
}
