// Stand-in for the marketing-messages SDK's configuration (not served): no background service is configured.
package com.localytics.android;

final class LocalyticsConfiguration {
    private static final LocalyticsConfiguration INSTANCE = new LocalyticsConfiguration();

    static LocalyticsConfiguration getInstance() {
        return INSTANCE;
    }

    boolean isBackgroundServiceEnabled() {
        return false;
    }
}
