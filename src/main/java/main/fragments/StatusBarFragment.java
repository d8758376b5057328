/*
 * Shows a status strip with the account balance, whether travel mode is on, and how calls will be
 * placed, and keeps it current while the fragment is resumed. onResume reads everything once and
 * registers three broadcast receivers. Each receiver re-runs the matching set* method, and onPause
 * unregisters all three. The fields wifiAvailable, dataAvailable, hasSim and isRoaming hold the
 * last readings. isRoaming is compared with the live roaming state, so the travel-mode prompt
 * appears only when roaming changes. Tapping the strip opens settings, and tapping the balance
 * leads to the account page.
 */
package main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import main.Constants;
import main.R;
import main.Settings;
import main.activities.MainActivity;
import main.activities.SettingsActivity;
import main.enums.NavigationPage;

public class StatusBarFragment extends Fragment {

    View rootView;
    TextView balance, connectionMethod;
    RelativeLayout travelModeHolder;
    ImageView connectionMethodIcon;

    /**
     * Last connectivity and SIM readings, overwritten by setConnectionMethodValue. hasSim starts
     * true and isRoaming starts false, so a device that is already roaming at the first resume
     * counts as a change and can trigger the prompt.
     */
    private boolean wifiAvailable = false;
    private boolean dataAvailable = false;
    private boolean hasSim = true;
    private boolean isRoaming = false;

    TravelModeListener travelModeListener;
    ConnectionMethodListener connectionMethodListener;
    BalanceChangedListener balanceChangedListener;

    public static StatusBarFragment newInstance() {
        return new StatusBarFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With a null parent, the container's LayoutParams are not used to resolve the root view's
        // layout attributes.
        rootView = inflater.inflate(R.layout.status_bar_fragment, null);

        initView();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The roaming check runs here and again at the end of setConnectionMethodValue. The first
        // call already stores the new state in isRoaming, so the second call prompts only if
        // roaming changed in between.
        checkIsRoaming();
        setTravelModeValue();
        setBalanceValue();
        setConnectionMethodValue();

        //register receiver to watch for travel mode changes
        travelModeListener = new TravelModeListener();
        IntentFilter travelModeIntentFilter = new IntentFilter(Constants.TRAVEL_MODE_INTENT);
        getActivity().registerReceiver(travelModeListener, travelModeIntentFilter);

        connectionMethodListener = new ConnectionMethodListener();
        IntentFilter connectionMethodFilter = new IntentFilter(Constants.CONNECTION_METHOD_INTENT);
        // The system connectivity action is added alongside the app's own intent, so real network
        // changes also refresh the connection line.
        connectionMethodFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectionMethodListener, connectionMethodFilter);

        balanceChangedListener = new BalanceChangedListener();
        IntentFilter balanceChangedIntentFilter = new IntentFilter(Constants.BALANCE_CHANGED_INTENT);
        getActivity().registerReceiver(balanceChangedListener, balanceChangedIntentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // These are null only if onResume never ran. Otherwise they hold the receivers registered
        // by the latest onResume.
        if (travelModeListener != null) {
            getActivity().unregisterReceiver(travelModeListener);
        }

        if (connectionMethodListener != null) {
            getActivity().unregisterReceiver(connectionMethodListener);
        }

        if (balanceChangedListener != null) {
            getActivity().unregisterReceiver(balanceChangedListener);
        }
    }

    private void initView() {
        // Any tap on the strip opens SettingsActivity, unless the host already is
        // SettingsActivity, so no second copy is stacked.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(getActivity() instanceof SettingsActivity)) {
                    Intent intent = new Intent(getActivity(), SettingsActivity.class);
                    startActivity(intent);
                }
            }
        });

        travelModeHolder = (RelativeLayout) rootView.findViewById(R.id.travelModeHolder);
        connectionMethod = (TextView) rootView.findViewById(R.id.connectionMethod);
        connectionMethodIcon = (ImageView) rootView.findViewById(R.id.connectionMethodIcon);
        balance = (TextView) rootView.findViewById(R.id.balance);
        balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside MainActivity, this asks a running MainActivity, if one exists, to show
                // ACCOUNT when it resumes. It also stores ACCOUNT as the startup screen for a
                // fresh launch, then finishes the host to return there. Inside MainActivity it
                // just switches tabs.
                Activity parentActivity = getActivity();

                if (!(parentActivity instanceof MainActivity)) {
                    if (MainActivity.getInstance() != null) {
                        MainActivity.getInstance().showThisPageOnResume(NavigationPage.ACCOUNT);
                    }

                    Settings.setScreenToShowOnStartup(NavigationPage.ACCOUNT);
                    parentActivity.finish();

                } else {
                    MainActivity.getInstance().showAccountTab();
                }
            }
        });
    }

    private void setTravelModeValue() {
        if (Settings.isTravelModeEnabled()) {
            travelModeHolder.setVisibility(View.VISIBLE);

        } else {
            travelModeHolder.setVisibility(View.GONE);
        }
    }

    private void setConnectionMethodValue() {
        // If no ConnectivityManager is returned, both flags keep their previous values. Each
        // network type is looked up twice: once for the null check and once for isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            dataAvailable = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            wifiAvailable = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
        }

        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than absent or unknown counts as a usable SIM.
        hasSim = telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN;

        // The colour is reset to normal first, because only the warning branches set it. Without
        // this, a warning colour would stay after the connection recovers.
        connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_normal));

        // Travel mode or no SIM leaves VoIP over wifi as the only route: connected wifi shows
        // wifi, otherwise a warning. Example: travel mode on and wifi down gives the "can't make
        // call" text in the warning colour.
        if (Settings.isTravelModeEnabled() || !hasSim) {
            if (!wifiAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
                connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));

            } else {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_wifi);
            }
        } else {
            // Despite its name, this flag means "a VoIP route has been chosen". Either of the next
            // two checks sets it, so later branches don't overwrite the text.
            boolean isPreferWifi = false;

            if (Settings.getPreferWifi() && wifiAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_wifi));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_wifi);
                isPreferWifi = true;
            }

            // The mobile-data route needs both the allow-mobile-data and prefer-wifi settings plus
            // a connected mobile network, and applies only if wifi wasn't chosen. Example: prefer
            // wifi on, wifi down, data allowed and connected gives VoIP over mobile data.
            if (!isPreferWifi && Settings.getAllowMobileData() && Settings.getPreferWifi() && dataAvailable) {
                connectionMethod.setText(getString(R.string.status_bar_voip_over_mobile_data));
                connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_cellular);
                isPreferWifi = true;
            }

            // With no VoIP route chosen, a present SIM falls back to local calls.
            if (!isPreferWifi) {
                if (hasSim) {
                    connectionMethod.setText(getString(R.string.status_bar_pstn));
                    connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_local);
                } else {
                    connectionMethod.setText(getString(R.string.status_bar_cant_make_call));
                    connectionMethodIcon.setImageResource(R.drawable.connection_bar_icon_warning);
                    connectionMethod.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
                }
            }
        }

        // Every connectivity refresh, including those from broadcasts, re-checks roaming, so a
        // network change can raise the travel-mode prompt.
        checkIsRoaming();
    }

    /**
     * Prompts only on a roaming transition. Roaming with travel mode off offers to enable it; home
     * with travel mode on offers to disable it. Other transitions are recorded silently. isRoaming
     * is updated whatever the user answers, so the prompt doesn't repeat until the state changes
     * again.
     */
    private void checkIsRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        boolean isNetworkRoaming = telephonyManager.isNetworkRoaming();
        if (isNetworkRoaming != isRoaming) {
            if (isNetworkRoaming && !Settings.isTravelModeEnabled()) {
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_roaming_detected), true);

            } else if (!isNetworkRoaming && Settings.isTravelModeEnabled()) {
                showNetworkStatusChangeAlert(getString(R.string.travel_mode_network_home_detected), false);
            }

            isRoaming = isNetworkRoaming;
        }
    }

    private void setBalanceValue() {
        // The text is shown unchanged, and the colour comes from parsing it after removing "£".
        // Examples: "£0.50" gives 0.5 and the warning colour, "£1.00" is not above 1.0 so it is
        // also a warning, and "£12.00" is normal. Null or unparseable text keeps the current
        // colour.
        String balanceValue = Settings.getBalance();
        balance.setText(balanceValue);

        if (balanceValue != null) {
            balanceValue = balanceValue.replace("£", "");

            try {
                double balanceNum = Double.parseDouble(balanceValue);
                if (balanceNum > 1.0) {
                    balance.setTextColor(getResources().getColor(R.color.status_bar_info_text_normal));

                } else {
                    balance.setTextColor(getResources().getColor(R.color.status_bar_info_text_warning));
                }

            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Travel mode changes which call route is chosen, so the connection line is refreshed along
     * with the travel-mode badge.
     */
    public class TravelModeListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setTravelModeValue();
            setConnectionMethodValue();
        }
    }

    /**
     * Fired by both the app's connection-method intent and system connectivity changes, per the
     * filter built in onResume.
     */
    public class ConnectionMethodListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setConnectionMethodValue();
        }
    }

    /**
     * Inner receivers call straight into the fragment and are registered only between onResume and
     * onPause.
     */
    public class BalanceChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBalanceValue();
        }
    }

    /**
     * The boolean is the travel-mode value to store if the user accepts. Accepting writes it and
     * refreshes the badge and connection line in place. That refresh re-checks roaming, but
     * isRoaming was already updated, so it does not prompt again. Declining leaves the setting
     * unchanged.
     */
    public void showNetworkStatusChangeAlert(String message, final boolean travelModeIsEnabled) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(getString(R.string.travel_mode_network_change_alert_detected_title));
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(getString(R.string.travel_mode_network_change_alert_positive_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(travelModeIsEnabled);
                setTravelModeValue();
                setConnectionMethodValue();
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(getString(R.string.travel_mode_network_change_alert_negative_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }
}
