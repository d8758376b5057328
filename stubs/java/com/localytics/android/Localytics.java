// Stand-in for the marketing-messages SDK's entry point (not served): nothing is fetched or sent, so the inbox is empty.
package com.localytics.android;

import java.util.ArrayList;
import java.util.List;

public final class Localytics {

    public static List<InboxCampaign> getInboxCampaigns() {
        return new ArrayList<>();
    }

    public static final class Log {
        public static void e(String message) {
            android.util.Log.e("Localytics", message);
        }
    }
}
