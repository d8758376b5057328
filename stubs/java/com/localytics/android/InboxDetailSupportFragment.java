// Stand-in for the marketing-messages SDK's inbox-detail fragment (not served): shows the campaign's title; no creative
// is downloaded.
package com.localytics.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class InboxDetailSupportFragment extends Fragment {

    public static InboxDetailSupportFragment newInstance(InboxCampaign campaign) {
        InboxDetailSupportFragment fragment = new InboxDetailSupportFragment();
        Bundle args = new Bundle();
        args.putParcelable("campaign", campaign);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        InboxCampaign campaign = getArguments() != null ? getArguments().getParcelable("campaign") : null;
        if (campaign != null) {
            view.setText(campaign.getTitle());
        }
        return view;
    }
}
