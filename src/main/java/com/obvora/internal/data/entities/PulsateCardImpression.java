package com.obvora.internal.data.entities;

/**
 * One action on a card (by campaign guid), such as a view or a click, and when it happened.
 */
public class PulsateCardImpression {
    public String guid;
    public String action;
    public String occurred_at;

    public PulsateCardImpression(String guid, String action, String occurred_at) {
        this.guid = guid;
        this.action = action;
        this.occurred_at = occurred_at;
    }
}
