package com.obvora.internal.data.network.entities.response.inbox.cards;

import java.util.List;

/**
 * One page of the inbox and the number of unread entries.
 */
public class PulsateInboxResponse {
    public int totalUnread;
    public int page;
    public int totalPages;
    public List<PulsateInboxItem> items;
}
