package com.obvora.internal.data.network.entities.response.session.inappnotification;

/**
 * The team member a personal message comes from.
 */
public class PulsateFrontAdmin {
    public String name;
    public String jobTitle;
    public String avatarUrl;

    public String getJobTitle() {
        return jobTitle == null ? "" : jobTitle;
    }
}
