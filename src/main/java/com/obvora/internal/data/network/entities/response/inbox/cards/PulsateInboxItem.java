package com.obvora.internal.data.network.entities.response.inbox.cards;

/**
 * An inbox entry. The server's "type" tells which kind it is: "card" (PulsateInboxItemCard) or
 * "talk" (PulsateInboxItemTalk, a conversation thread).
 */
public abstract class PulsateInboxItem {
    public static final String TYPE_CARD = "card";
    public static final String TYPE_TALK = "talk";

    public String type;
    public Long createdAt;
    public boolean unread;
}
