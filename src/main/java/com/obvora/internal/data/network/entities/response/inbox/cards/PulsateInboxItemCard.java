package com.obvora.internal.data.network.entities.response.inbox.cards;

import com.obvora.internal.data.network.entities.response.inbox.cards.parts.PulsateInboxFrontResponse;

import java.util.List;

/**
 * A campaign card: its front is a list of parts (image, headline, text, call_to_action).
 */
public class PulsateInboxItemCard extends PulsateInboxItem {
    public String campaignGuid;
    public List<PulsateInboxFrontResponse> front;
}
