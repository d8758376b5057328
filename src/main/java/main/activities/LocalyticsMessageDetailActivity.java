/*
 * Shows the detail of one Localytics inbox campaign, read from the intent's "campaign" extra, by
 * placing the library's detail fragment into the container view of this activity's layout.
 */
package main.activities;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import com.localytics.android.InboxCampaign;
import com.localytics.android.InboxDetailCallback;
import com.localytics.android.InboxDetailSupportFragment;

import main.R;

public class LocalyticsMessageDetailActivity extends FragmentActivity implements InboxDetailCallback
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.localytics_message_detail_activity);

        // Adding only on first creation matters because after a restore the fragment manager
        // re-creates the fragment it already holds, and adding again would put a second copy in
        // the container.
        if (savedInstanceState == null)
        {
            InboxCampaign campaign = getIntent().getParcelableExtra("campaign");
            InboxDetailSupportFragment fragment = InboxDetailSupportFragment.newInstance(campaign);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    /**
     * InboxDetailCallback requires this method, and the activity takes no action when the creative
     * fails to load.
     */
    @Override
    public void onCreativeLoadError()
    {
    }


}
