package com.obvora.internal.data.network.entities.response.session.inappnotification;

import java.util.List;

/**
 * One part of an in-app notification, ordered by position.
 */
public class PulsateInAppFront {
    public String type;
    public Integer position;
    public List<PulsateFrontAttr> attrs;
}
