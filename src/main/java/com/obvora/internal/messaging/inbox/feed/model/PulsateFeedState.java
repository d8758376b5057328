package com.obvora.internal.messaging.inbox.feed.model;

import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One loaded page of the feed: its entries, which page it is and whether more pages follow.
 */
public class PulsateFeedState {
    public final List<PulsateInboxItem> mInboxItems;
    public final int mPage;
    public final boolean mHasMorePages;
    public final int mUnreadCount;

    public PulsateFeedState(List<PulsateInboxItem> inboxItems, int page, boolean hasMorePages, int unreadCount) {
        mInboxItems = inboxItems == null ? new ArrayList<>() : inboxItems;
        mPage = page;
        mHasMorePages = hasMorePages;
        mUnreadCount = unreadCount;
    }
}
