package com.obvora.internal.data.network.entities.response.inbox.cards.parts;

import com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs.PulsateInboxAttrFrontResponse;

import java.util.List;

/**
 * One part of a card's front: its type ("image", "headline", "text", "call_to_action") and attributes.
 */
public class PulsateInboxFrontResponse {
    public String type;
    public Integer position;
    public List<PulsateInboxAttrFrontResponse> attrs;
}
