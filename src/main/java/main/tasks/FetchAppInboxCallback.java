/*
 * Receives the inbox campaign list produced by the inbox fetch task.
 */
package main.tasks;

import com.localytics.android.InboxCampaign;

import java.util.List;

public interface FetchAppInboxCallback {
    void onCompleted(List<InboxCampaign> inboxCampaigns);
}
