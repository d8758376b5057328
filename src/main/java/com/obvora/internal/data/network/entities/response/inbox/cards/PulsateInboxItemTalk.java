package com.obvora.internal.data.network.entities.response.inbox.cards;

/**
 * A conversation thread with the app's team.
 */
public class PulsateInboxItemTalk extends PulsateInboxItem {
    public String guid;
    public String lastMessage;
}
