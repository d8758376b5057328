/*
 * Shows the settings screen: a language spinner, toggle rows for travel mode, mobile data, Wi-Fi
 * preference and notifications, and a button that removes the stored card. It keeps the rows in
 * step with the values in Settings. Changes are announced through the travel-mode and
 * connection-method broadcasts. Picking a new language changes the locale, starts SplashActivity
 * in a new task and ends the process. Removing the card or turning off notifications first asks
 * for confirmation in a dialog fragment.
 */
package main.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.ActivationActivity;
import main.activities.MainActivity;
import main.activities.SplashActivity;
import main.enums.NavigationPage;
import main.widgets.SettingsWidget;

public class SettingsFragment extends BaseFragment{

	/**
	 * Created in onActivityCreated and null before that, which is why onDestroyView checks it
	 * before unregistering.
	 */
	TravelModeListener travelModeListener;
		
	private SettingsWidget swTravelMode;
	private SettingsWidget swAllowMobile;
	private SettingsWidget swPreferWiFi;
	private SettingsWidget swNotifications;
	private Button removeCard;

	/**
	 * Guards the spinner listener, so the selection made in code while the view is built does not
	 * count as a user choice.
	 */
	boolean firstLoad = true;

	public SettingsFragment()
	{
		super();
	}
	
	@Override
	protected int getTitleResourceId() {
		return 0;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initView looks up every view through rootView, so it must run after super.onCreateView
        // has set it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
    	initView();
        return rootView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		travelModeListener = new TravelModeListener();
		IntentFilter intentFilter = new IntentFilter(Constants.TRAVEL_MODE_INTENT);
		// Registered against the host activity, so onDestroyView must unregister it or the
		// activity keeps a reference to this fragment.
		getActivity().registerReceiver(travelModeListener, intentFilter);
	
		setHasOptionsMenu(false);
	}

	/**
	 * Receives the travel-mode broadcast, which the travel switch's own callback also sends, so
	 * the switch is re-read from Settings after local changes as well as remote ones.
	 */
	public class TravelModeListener extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Reads the value from Settings and ignores the intent's contents, so the broadcast
			// only needs the action to match.
			swTravelMode.setChecked(Settings.isTravelModeEnabled(), true);
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (travelModeListener != null)
		{
			try
			{
				// Any failure during unregistration is ignored, so tearing down the view never
				// throws from here.
				getActivity().unregisterReceiver(travelModeListener);
			}
			catch (Exception e)
			{
			}
		}
	}
	
    @Override
    public void onResume()
    {	
    	super.onResume();
    	
    	// Each time the screen resumes, a stored startup page of ACCOUNT is replaced by KEYPAD;
    	// any other value is left alone.
    	if (Settings.getScreenToShowOnStartup() == NavigationPage.ACCOUNT)
    	{
    		Settings.setScreenToShowOnStartup(NavigationPage.KEYPAD);
    	}
    }

    @Override
	public void onPause()
	{
		super.onPause();
	}

	public static SettingsFragment newInstance()
	{
		return new SettingsFragment();
    }
		
	private void initView()
	{
		// ---------------------------------------------------------------//
		// Language
		final Spinner spinner = (Spinner) rootView.findViewById(R.id.language_options);
		// The code maps spinner positions to languages as 0 = en, 1 = fr, 2 = de, so the order of
		// the languages array must match.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.languages, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		String language = Settings.getLanguage();
		// Position 0 (English) covers a null language and any code other than de or fr.
		int selectedSpinner = 0;
		
		if (language != null && language.equalsIgnoreCase("de"))
		{
			selectedSpinner = 2;
		}
		else if (language != null && language.equalsIgnoreCase("fr"))
		{
			selectedSpinner = 1;
		}
		
		// Reset before setSelection, because the selection in code triggers onItemSelected once,
		// and that first call must be skipped.
		firstLoad = true;
		spinner.setSelection(selectedSpinner);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
			{
				// For example, with "fr" stored, the first call at position 1 is skipped; a later
				// pick of position 2 stores "de", sets Locale.GERMAN and restarts the app.
				if (!firstLoad)
				{					
					String newLanguage = "en";
					
					if (position == 1)
					{
						newLanguage = "fr";
					}
					else if (position == 2)
					{
						newLanguage = "de";
					}
					
					Settings.setLanguage(newLanguage);
					
					// Works on a copy of the current configuration, so only the locale differs
					// when it is applied.
					Configuration config = new Configuration(getResources().getConfiguration());
					
					String lang = Settings.getLanguage();
					// Any language other than de or fr, including the "en" written above, falls
					// back to the UK locale.
					Locale newLocale = Locale.UK;
					if(lang!=null && lang.equalsIgnoreCase("de"))
					{
						newLocale = Locale.GERMAN;
					}
					else if(lang!=null && lang.equalsIgnoreCase("fr"))
					{
						newLocale = Locale.FRANCE;
					}
					
					config.locale = newLocale;
					getResources().updateConfiguration(config, getResources().getDisplayMetrics());

					// Both this screen's activity and MainActivity are finished, so no screen
					// built with the old locale remains.
					getActivity().finish();
					MainActivity mainActivity = MainActivity.getInstance();
					if (mainActivity != null)
					{
						mainActivity.finish();
					}
					
				  	    Intent i = new Intent(getActivity(), SplashActivity.class);
				  	    // NEW_TASK together with CLEAR_TOP launches the splash screen cleanly from
				  	    // a task that is being torn down.
				  	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				  	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  	  startActivity(i);
					  	  
				  	  // Ends the process right after the splash launch, so the new locale is
				  	  // applied to a freshly started app.
				  	  System.exit(0);
				}
				
				// Cleared after the first callback whatever its position, so every later selection
				// is treated as the user's.
				firstLoad = false;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
				//do nothing... 
			}
		});

		// ---------------------------------------------------------------//
		// Toggle switches
		swTravelMode = (SettingsWidget) rootView.findViewById(R.id.swTravelMode);
		swAllowMobile = (SettingsWidget) rootView.findViewById(R.id.swAllowMobile);
		// The Wi-Fi preference row is bound to the view id swPreferVoIP.
		swPreferWiFi = (SettingsWidget) rootView.findViewById(R.id.swPreferVoIP);
		swNotifications = (SettingsWidget) rootView.findViewById(R.id.swNotifications);

		removeCard = (Button)rootView.findViewById(R.id.removeCard);

		removeCard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				removeCard();
			} });

		swAllowMobile.setCallback(new SettingsWidget.StateChangedCallback()
		{
			@Override
			public void onStateChanged(boolean newState)
			{
				// Tells listeners that the connection method changed; they read the new value from
				// Settings.
				Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
				getActivity().sendBroadcast(intent);

				// The Wi-Fi row's title and description depend on whether mobile data is allowed.
				updateWifiRow(newState);
			}
		});		
		
		swPreferWiFi.setCallback(new SettingsWidget.StateChangedCallback()
		{
			@Override
			public void onStateChanged(boolean newState)
			{
				Intent intent = new Intent(Constants.CONNECTION_METHOD_INTENT);
				getActivity().sendBroadcast(intent);

				// Without Wi-Fi preferred mobile data is off, and the mobile data row shows it.
				swAllowMobile.setChecked(Settings.getAllowMobileData(), false);
				// Uses the switch's state after the reload above, so the row text matches the
				// stored value.
				updateWifiRow(swAllowMobile.isChecked());
			}
		});

		swNotifications.setCallback(new SettingsWidget.StateChangedCallback()
		{
			@Override
			public void onStateChanged(boolean newState)
			{
				// Only turning notifications off asks for confirmation; turning them on goes
				// through without a dialog.
				if (newState == false)
				{
					new NotificationsAlertDialogFragment().show(getFragmentManager(), "notifDialog");
				}
			}
		});

		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM state is queried up to twice, once for the absent check and once for the unknown
		// check.
		if (tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT || tm.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN)
		{
			// Without a SIM the travel mode and mobile data rows are hidden
			swTravelMode.setVisibility(View.GONE);
			swAllowMobile.setVisibility(View.GONE);
			swPreferWiFi.setVisibility(View.GONE);
		}
		else
		{
			// The travel callback is only attached when a SIM is present; without one the row is
			// hidden and never fires.
			swTravelMode.setCallback(new SettingsWidget.StateChangedCallback()
			{
				@Override
				public void onStateChanged(boolean newState)
				{
					// While travel mode is on, the mobile data and Wi-Fi rows are locked.
					swAllowMobile.setEnabled(!newState);
					swPreferWiFi.setEnabled(!newState);

					if (newState)
					{
						//If travel mode is being turned on then the wifi preference is automatically set
						// and mobile data is turned off
						swPreferWiFi.setChecked(true, false);
						swAllowMobile.setChecked(false, false);
					}
					else
					{
						// Turning travel mode off restores both rows from the values stored in
						// Settings.
						swPreferWiFi.setChecked(Settings.getPreferWifi(), true);
						swAllowMobile.setChecked(Settings.getAllowMobileData(), true);
					}
					// Sent after the rows are updated; this fragment's own TravelModeListener also
					// receives it.
					Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
					getActivity().sendBroadcast(intent);
				}
			});

			// Applies the same lock when the screen opens with travel mode already on.
			if (Settings.isTravelModeEnabled())
			{
				swAllowMobile.setEnabled(false);
				swPreferWiFi.setEnabled(false);
			}
		}

		// Sets the Wi-Fi row's text once for the initial state; the callbacks above update it on
		// later changes.
		updateWifiRow(swAllowMobile.isChecked());
	}

	private void removeCard() {
		// Removal only happens if the user confirms in the dialog.
		new AlertDialogFragment().show(getFragmentManager(), "dialog");
	}

    /**
     * Confirms card removal: on confirmation it clears the registration, opens ActivationActivity
     * and finishes the current screens.
     */
    public static class AlertDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.clear_card_details)
                .setMessage(R.string.clear_card_body)
                .setPositiveButton(R.string.remove,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	// Registration is cleared before activation starts, so the activation
                        	// screen begins with no stored card.
                        	Settings.clearRegistration(true);

                            Intent changeNumber = new Intent(getActivity(), ActivationActivity.class);
                            // The "changeNumber" extra set to true is passed to
                            // ActivationActivity.
                            changeNumber.putExtra("changeNumber", true);
                            getActivity().startActivity(changeNumber);

                            // Finishes both the hosting activity and any live MainActivity, so
                            // going back cannot return to a screen with the removed card.
                            getActivity().finish();

                            MainActivity mainActivity = MainActivity.getInstance();
                            if (mainActivity != null)
                            {
                                mainActivity.finish();
                            }
                        }
                    }
                )
                .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getDialog().dismiss();
                        }
                    }
                )
                .create();
        }
    }

	/**
	 * Choosing "No" switches the notifications toggle back on. Choosing "turn off" only
	 * dismisses, leaving the switch off.
	 */
	public static class NotificationsAlertDialogFragment extends DialogFragment
	{
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			return new AlertDialog.Builder(getActivity()).setMessage(R.string.settings_notification_alert_title).setPositiveButton(R.string.settings_notification_alert_turn_off,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Confirming leaves the switch in the off state it was already in.
							getDialog().dismiss();
						}
					}).setNegativeButton(R.string.settings_notification_alert_no, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					((SettingsWidget) getActivity().findViewById(R.id.swNotifications)).setChecked(true, true);
					getDialog().dismiss();
				}
			}).create();
		}
	}

	/**
	 * Picks the Wi-Fi row's title and description: the Wi-Fi-or-mobile-data text when mobile data
	 * is allowed, otherwise the VoIP text.
	 */
	private void updateWifiRow(boolean allowMobile) {
		if(allowMobile) {
			swPreferWiFi.setTitle(getString(R.string.settings_wifi_or_mobile_data_title));
			swPreferWiFi.setDescription(getString(R.string.settings_wifi_or_mobile_data_desc));
		} else {
			swPreferWiFi.setTitle(getString(R.string.settings_voip_title));
			swPreferWiFi.setDescription(getString(R.string.settings_voip_desc));
		}
	}

	@Override
	protected int getLayoutId()
	{
		// The layout that initView searches for every view id it uses.
		return R.layout.settings;
	}

	@Override
	protected int getHelpMessage()
	{
		return R.string.settings;
	}
}
