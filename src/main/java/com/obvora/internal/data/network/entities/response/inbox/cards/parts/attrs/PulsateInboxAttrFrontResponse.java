package com.obvora.internal.data.network.entities.response.inbox.cards.parts.attrs;

import java.util.List;

/**
 * The attributes of a card part; which ones are set depends on the part's type.
 */
public class PulsateInboxAttrFrontResponse {
    public String imageUrl;
    public String text;
    public String label;
    public String destination;
    public String destinationType;
    public List<PulsateInboxInAppEventResponse> inAppEvents;
}
