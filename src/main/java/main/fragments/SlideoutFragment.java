/*
 * Fills the navigation drawer in MainActivity with rows that open other screens or actions. Each
 * row runs its action and then calls toggleNavDrawer on the host, which is always cast to
 * MainActivity. The call-type, invite and add-credit icons are set from Settings when the view is
 * set up and again each time the drawer opens. The bundles row is shown or hidden from Settings,
 * and it is checked again whenever the config-updated broadcast arrives. The airtime row's
 * visibility comes from IMTUUtils and can be checked again from outside through
 * checkAndRefrashViews.
 */
package main.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import main.R;
import main.Settings;
import main.activities.BundlesActivity;
import main.activities.CustomerSupportActivity;
import main.activities.InvitePromoActivity;
import main.activities.MainActivity;
import main.activities.MyDetailsActivity;
import main.activities.RatesListActivity;
import main.activities.SelectCallTypeActivity;
import main.enums.NavigationPage;
import main.imtu.IMTUUtils;
import main.transfercredit.TransferCreditUtils;
import main.utils.TopupUtils;

public class SlideoutFragment extends Fragment
{
	/**
	 * Kept as a field because the config-updated receiver calls initBundleStatus again after
	 * setup.
	 */
	private RelativeLayout bundlesRow;

	View rootView;
	AlertDialog addCreditAlert;
	ImageView addCreditLogo;
	ImageView callTypeLogo;
	ImageView inviteLogo;
	ImageView bundleLogo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; init registers the config receiver here, which onDestroy
		// undoes when rootView is set.
		rootView = inflater.inflate(R.layout.slideout, null);
		init(rootView);
			return rootView;
	}
	
	/**
	 * Checks the airtime row and its separator again against IMTUUtils; it does nothing before the
	 * view exists.
	 */
	public void checkAndRefrashViews() {
		if (rootView != null) {
			rootView.findViewById(R.id.rel_airtime)
					.setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.airtime_separator)
					.setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);
		}
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The host must be MainActivity, whose nav drawer receives the listener set below.
		final MainActivity a = (MainActivity) getActivity();

		callTypeLogo = (ImageView) rootView.findViewById(R.id.callTypeIcon);
		inviteLogo = (ImageView) rootView.findViewById(R.id.inviteIcon);
		addCreditLogo = (ImageView) rootView.findViewById(R.id.addCreditIcon);
		bundleLogo = (ImageView) rootView.findViewById(R.id.bundlesIcon);
		
		// Refreshes the three icons every time the drawer opens, so changes made elsewhere in
		// Settings show up.
		a.getNavDrawer().setDrawerListener(new DrawerLayout.DrawerListener()
		{
			@Override
			public void onDrawerClosed(View view)
			{
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
				setCallTypeLogo();
				setInviteLogo();
				setAddCreditLogo();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				((MainActivity) getActivity()).getNavDrawer().getWidth();
			}

			@Override
			public void onDrawerStateChanged(int newState)
			{
			}
		});
		// Sets the icons once now, since the drawer may be shown before its first open event.
		setCallTypeLogo();
		setInviteLogo();
		setAddCreditLogo();

		View closeView = rootView.findViewById(R.id.closeHolder);
		RelativeLayout iconHolder = (RelativeLayout) rootView.findViewById(R.id.iconHolder);
		
		// The close area and the icon holder share one listener that toggles the drawer.
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).toggleNavDrawer();
			}
		}; 
		
		closeView.setOnClickListener(clickListener);
		iconHolder.setOnClickListener(clickListener);

		// Below API 11 the icon holder gets a 65dp top margin converted to pixels; for example, at
		// a density of 2.0 that is 130px.
		if (Build.VERSION.SDK_INT < 11)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconHolder.getLayoutParams();
			params.setMargins(0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()), 0, 0);
			iconHolder.setLayoutParams(params);
		}
	}
	
	private void init(final View v)
	{
		RelativeLayout callTypeRow = (RelativeLayout) v.findViewById(R.id.callTypeRow);
		RelativeLayout inviteRow = (RelativeLayout) v.findViewById(R.id.inviteRow);
		RelativeLayout addCreditRow = (RelativeLayout) v.findViewById(R.id.addCreditRow);
		RelativeLayout helpSupportRow = (RelativeLayout) v.findViewById(R.id.helpSupportRow);
		RelativeLayout myDetailsRow = (RelativeLayout) v.findViewById(R.id.myDetailsRow);
		bundlesRow = (RelativeLayout) v.findViewById(R.id.bundlesRow);
		RelativeLayout shareCreditRow = (RelativeLayout) v.findViewById(R.id.rel_share_credit);
		RelativeLayout airtimeRow = (RelativeLayout) v.findViewById(R.id.rel_airtime);
		RelativeLayout ratesRow = (RelativeLayout) v.findViewById(R.id.rel_rates);

		// Every row handler below starts its action first and then toggles the drawer.
		callTypeRow.setOnClickListener(v1 -> selectCallType());

		inviteRow.setOnClickListener(v1 -> inviteContacts());

		addCreditRow.setOnClickListener(v12 -> addCredit());

		helpSupportRow.setOnClickListener(v13 -> showHelp());

		myDetailsRow.setOnClickListener(v14 -> showMyDetails());

		bundlesRow.setOnClickListener(v15 -> showBundles());

		shareCreditRow.setOnClickListener(v16 -> shareCredit());

		ratesRow.setOnClickListener(v17 -> openRates());

		// The airtime row and its separator are shown or hidden together.
		airtimeRow.setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.airtime_separator).setVisibility(IMTUUtils.isIMTUAllowed() ? View.VISIBLE : View.GONE);
		airtimeRow.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				imtu();
			}
		});
		
		// The bundles row gets its first visibility here, then the receiver is registered so later
		// config updates can change it.
		initBundleStatus();
		registerConfigChangeListener();
	}

	private void shareCredit()
	{
		// After starting the transfer, the host is told to show the ACCOUNT page when it resumes.
		TransferCreditUtils.startProcess(getContext());
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
		a.showThisPageOnResume(NavigationPage.ACCOUNT);
	}

	private void imtu()
	{
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
		a.showMAT();		
	}

	private void initBundleStatus()
	{		
		// The bundles row and its separator are always shown or hidden together.
		if (Settings.isBundlePresent())
		{
			bundlesRow.setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.bundles_separator).setVisibility(View.VISIBLE);
		}
		else
		{
			bundlesRow.setVisibility(View.GONE);
			rootView.findViewById(R.id.bundles_separator).setVisibility(View.GONE);
		}
	}
	
	public void setCallTypeLogo()
	{
		// The call-type icon follows the stored Wi-Fi preference: Wi-Fi when preferred, otherwise
		// PSTN.
		if (Settings.getPreferWifi())
		{
			callTypeLogo.setImageResource(R.drawable.calltype_wifi);	
		}
		else
		{
			callTypeLogo.setImageResource(R.drawable.calltype_pstn);
		}
	}

	private void setInviteLogo()
	{
		// A currency other than these three symbols leaves the invite icon as it is.
		if (Settings.getVarientCurrency().equalsIgnoreCase("£"))
		{
			inviteLogo.setImageResource(R.drawable.invite_friends_pound);
		}
		else if (Settings.getVarientCurrency().equalsIgnoreCase("€"))
		{
			inviteLogo.setImageResource(R.drawable.invite_friends_euro);
		}
		else if (Settings.getVarientCurrency().equalsIgnoreCase("$"))
		{
			inviteLogo.setImageResource(R.drawable.invite_friends_dollar);
		}		
	}

	private void setAddCreditLogo()
	{
		// Uses the same symbol matching as setInviteLogo, and leaves the image unchanged when
		// nothing matches.
		if (Settings.getVarientCurrency().equalsIgnoreCase("£"))
		{
			addCreditLogo.setImageResource(R.drawable.add_credit_pound);
		}
		else if (Settings.getVarientCurrency().equalsIgnoreCase("€"))
		{
			addCreditLogo.setImageResource(R.drawable.add_credit_euro);
		}
		else if (Settings.getVarientCurrency().equalsIgnoreCase("$"))
		{
			addCreditLogo.setImageResource(R.drawable.add_credit_dollar);
		}				
	}

	private void selectCallType()
	{
		// The intent is built from the application context but started from the activity.
		Intent intent = new Intent(getActivity().getApplicationContext(), SelectCallTypeActivity.class);
		getActivity().startActivity(intent);
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}

	private void inviteContacts()
	{
		Intent intent = new Intent(getActivity().getApplicationContext(), InvitePromoActivity.class);
		getActivity().startActivity(intent);
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}
		
	private void showHelp()
	{
		// Opens customer support with an empty title.
		startActivity(new CustomerSupportActivity.IntentBuilder(getActivity()).withTitle("").build());
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}

	private void showMyDetails()
	{
		Intent intent = new Intent(getActivity().getApplicationContext(), MyDetailsActivity.class);
		getActivity().startActivity(intent);
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}
	
	private void addCredit()
	{		
		TopupUtils.showTopupDialog(getActivity());

		final MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}
	
	private void showBundles()
	{
		BundlesActivity.start(getActivity());
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}
		
	/**
	 * Runs initBundleStatus on each config-updated broadcast so the bundles row tracks Settings.
	 */
	private BroadcastReceiver receiverConfigUpdated = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			initBundleStatus();
		}
	};
	
	private void registerConfigChangeListener()
	{ 
		IntentFilter i = new IntentFilter();
		// This action string must match the broadcast sender's action exactly, or the bundles row
		// will not refresh.
		i.addAction("com.whitecard.callingcard.activities.SplashActivity.GONFIG_UPDATED");
		getActivity().registerReceiver(this.receiverConfigUpdated, i);
	}

	private void openRates() {
		Intent intent = new Intent(getActivity().getApplicationContext(), RatesListActivity.class);
		getActivity().startActivity(intent);
		MainActivity a = (MainActivity) getActivity();
		a.toggleNavDrawer();
	}

	@Override
	public void onDestroy()
	{
		// rootView is only set once onCreateView has run and registered the receiver, so this
		// check avoids unregistering one that was never registered.
		if (rootView != null)
			getActivity().unregisterReceiver(this.receiverConfigUpdated);
		super.onDestroy();
	}

}
