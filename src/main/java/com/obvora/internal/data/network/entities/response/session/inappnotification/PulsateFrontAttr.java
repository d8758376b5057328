package com.obvora.internal.data.network.entities.response.session.inappnotification;

import java.util.List;

/**
 * The attributes of an in-app part; which ones are set depends on the part's type.
 */
public class PulsateFrontAttr {
    public PulsateFrontAdmin admin;
    public String message;
    public String placeholder;
    public String name;
    public String imageUrl;
    public String text;
    public String label;
    public String destination;
    public String destinationType;
    public List<PulsateFrontAttrEvents> inAppEvents;
}
