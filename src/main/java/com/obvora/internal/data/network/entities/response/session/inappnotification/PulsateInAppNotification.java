package com.obvora.internal.data.network.entities.response.session.inappnotification;

import java.util.List;

/**
 * An in-app notification: size "small" or "large", type "personal" or "corporate", shown at
 * position "top" or "bottom", built from its front parts.
 */
public class PulsateInAppNotification {
    public Long createdAt;
    public String guid;
    public String position;
    public String size;
    public String type;
    public String campaignGuid;
    public boolean allowReply;
    public List<PulsateInAppFront> front;
}
