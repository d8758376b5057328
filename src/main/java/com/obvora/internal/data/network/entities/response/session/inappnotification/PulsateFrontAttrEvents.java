package com.obvora.internal.data.network.entities.response.session.inappnotification;

/**
 * A custom event to send when the in-app call to action is used.
 */
public class PulsateFrontAttrEvents {
    public String value;
}
