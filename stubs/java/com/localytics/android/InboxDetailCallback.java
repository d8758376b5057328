// Stand-in for the marketing-messages SDK's inbox-detail callback (not served).
package com.localytics.android;

public interface InboxDetailCallback {
    void onCreativeLoadError();
}
