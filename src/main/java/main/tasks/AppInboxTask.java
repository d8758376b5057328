/*
 * Loads Localytics inbox campaigns on a background thread and hands the list to a caller-supplied
 * callback on the main thread once the task completes.
 */
package main.tasks;

import android.os.AsyncTask;

import com.localytics.android.InboxCampaign;
import com.localytics.android.Localytics;

import java.util.List;

public class AppInboxTask extends AsyncTask<Void, Void, List<InboxCampaign>> {

    private final FetchAppInboxCallback fetchAppInboxCallback;

    public AppInboxTask(FetchAppInboxCallback fetchAppInboxCallback) {
        this.fetchAppInboxCallback = fetchAppInboxCallback;
    }

    @Override
    protected List<InboxCampaign> doInBackground(Void... unused) {
        return Localytics.getInboxCampaigns();
    }

    @Override
    protected void onPostExecute(List<InboxCampaign> inboxCampaigns) {
        // A null callback is allowed, in which case the fetched list is simply dropped.
        if (fetchAppInboxCallback != null) {
            fetchAppInboxCallback.onCompleted(inboxCampaigns);
        }
    }
}
