/*
 * Routes a single call to VoIP or ordinary phone dialing based on build support, call type, travel
 * mode, roaming, network state and user settings. Callers configure it through chained setters,
 * then call makeCall. Origin-specific steps may alter the destination before any routing happens.
 * Where the network does not allow the chosen route, it shows AlertDialogs, and some buttons
 * re-enter the routing. mType is shared state: a NULL type is resolved to VOIP or PSTN when a call
 * actually starts.
 */
package main.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import main.CallingCardApplication;
import main.ConnectivityTester;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.SettingsActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.enums.ENetType;
import main.objects.NetStatusData;
import main.tasks.DialTask;

public class CallDirectionHelper {

    /**
     * Appended to the destination by appendImtuPostFix for IMTU-originated calls.
     */
    public static final String IMTU_POSTFIX = "0000000000";

    private Context mContext;
    private String mDestination;
    private String mContactId;
    /**
     * Stays NULL until makeVoIPCall or makePSTNOutgoingCall replaces it with VOIP or PSTN, so a
     * reused helper keeps the first resolved type.
     */
    private CallType mType = CallType.NULL;
    private CallFrom mFrom;
    /**
     * Optional hooks that run just before a VoIP or phone call is started; either may be null.
     */
    private Runnable onVoIPCall;
    private Runnable onPSTNCall;

    public CallDirectionHelper(Context context) {
        mContext = context;
    }

    public CallDirectionHelper setDestination(String number) {
        mDestination = number;
        return this;
    }

    public CallDirectionHelper setContactId(String contactId) {
        mContactId = contactId;
        return this;
    }

    public CallDirectionHelper setCallType(CallType type) {
        mType = type;
        return this;
    }

    public CallDirectionHelper setCallFrom(CallFrom type) {
        mFrom = type;
        return this;
    }

    public CallDirectionHelper setOnVoIPCallRunnable(Runnable r) {
        onVoIPCall = r;
        return this;
    }

    public CallDirectionHelper setOnPSTNCallRunnable(Runnable r) {
        onPSTNCall = r;
        return this;
    }

    /**
     * Origin steps run on every call to this method, so each call appends the IMTU postfix to the
     * current destination again.
     */
    public void makeCall() {

        if (mFrom == CallFrom.SUPPORT || mFrom == CallFrom.TOPUP) {
            ContactUtils.ensureTescoContactPhoneNumber(mContext, mDestination);
        } else if (mFrom == CallFrom.IMTU) {
            appendImtuPostFix();
        }

        // With VoIP support off, every call, incoming type included, goes to tryPSTNCall.
        if(CallingCardApplication.WITH_VOIP_SUPPORT) {


            if (mType == CallType.VOIP_INCOME) {
                connectIncomingVoipCall();
            } else {
                if(Settings.isTravelModeEnabled()) {
                    connectOutgoingCallInTravelMode();
                } else {
                    connectOutgoingCall();
                }
            }
        } else {
            tryPSTNCall();
        }

    }

    private void connectIncomingVoipCall() {

        boolean roaming = isRoaming();
        boolean isWifiAvailable = isWifiAvailable();
        boolean isGsmAvailable = isMobileDataAvailable();

        // Proceeds on WiFi, or without WiFi only when not roaming, mobile data is allowed in
        // settings and a fast mobile link is up. Example: no WiFi while roaming returns here with
        // no dialog and no phone fallback.
        if (!isWifiAvailable && (roaming || !Settings.getAllowMobileData() || !isGsmAvailable)) {

        /*
        * GSM or WiFi are not available
        * */
            return;
        }

        makeVoIPCall();
    }

    /**
     * Travel mode only places calls while roaming with WiFi. Roaming without WiFi offers settings
     * or a phone call, and not roaming asks whether to continue normally or turn travel mode off.
     */
    private void connectOutgoingCallInTravelMode() {
        boolean roaming = isRoaming();
        boolean isWifiAvailable = isWifiAvailable();

        if (roaming) {

            if(!isWifiAvailable) {
                showEnableWiFiOrDisableTravel();
            } else if (isWifiAvailable) {
                makeVoIPCall();
            } else {
                showTurnWiFi();
            }

        } else {
            showDisableTravelMode();
        }
    }

    private void connectOutgoingCall() {
        boolean isWifiAvailable = isWifiAvailable();
        boolean isGsmAvailable = isMobileDataAvailable();
        // With the WiFi preference off, outgoing calls go straight to the phone path. Otherwise
        // WiFi, then allowed fast mobile data, start VoIP, and each remaining case only shows an
        // information dialog without calling.
        if (Settings.getPreferWifi()) {
            if (isWifiAvailable) {
                makeVoIPCall();
            } else if (Settings.getAllowMobileData()) {
                if (isGsmAvailable) {
                    makeVoIPCall();
                } else {
                    showTurnWiFiMobileData();
                }
            } else {
                showTurnWiFi();
            }
        } else {
            tryPSTNCall();
        }
    }

    private void tryPSTNCall() {

        // Runs before the type check, so it fires even when the outgoing path then returns early
        // on an empty destination.
        if (onPSTNCall != null) {
            onPSTNCall.run();
        }

        if (mType == CallType.VOIP_INCOME) {
            makePSTNIncomingCall();
        } else {
            makePSTNOutgoingCall();
        }
    }

    private void makePSTNIncomingCall() {

    }

    private void makePSTNOutgoingCall() {
        // DialTask needs a FragmentActivity, so any other Context, or an empty destination, places
        // no call.
        if (TextUtils.isEmpty(mDestination) || !(mContext instanceof FragmentActivity))
            return;

        if (mType == CallType.NULL) {
            mType = CallType.PSTN;
        }
        new DialTask((FragmentActivity) mContext, mDestination, mType, mFrom).execute();
    }

    private void makeVoIPCall() {
        // An empty destination stops here before onVoIPCall runs, unlike the phone path, where the
        // hook runs first.
        if (TextUtils.isEmpty(mDestination))
            return;
        if (onVoIPCall != null)
            onVoIPCall.run();

        if (mType == CallType.NULL) {
            mType = CallType.VOIP;
        }

        // Support and top-up origins are flagged to CallRunner.startCallActivity as support calls.
        boolean isSupport = false;
        if (mFrom == CallFrom.SUPPORT || mFrom == CallFrom.TOPUP) {
            isSupport = true;
        }

        CallRunner.startCallActivity(mContext, mDestination, mContactId, mType, mFrom, isSupport);

    }

    private boolean isRoaming() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports roaming on the currently registered mobile network.
        return tm.isNetworkRoaming();
    }

    private boolean isWifiAvailable() {
        NetStatusData netStatusData = NetworkHelper.getConnectionType(mContext);
        ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Both checks must agree: NetworkHelper must classify the link as WIFI, and the platform
        // WiFi NetworkInfo must report connected.
        return (netStatusData.getType() == ENetType.WIFI && wifi.isConnected());
    }

    private boolean isMobileDataAvailable() {
        NetStatusData netStatusData = NetworkHelper.getConnectionType(mContext);

        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            // There are no active networks.
            return false;

        } else {
            boolean isConnected = activeNetworkInfo.isConnected();
            boolean isAvailable = activeNetworkInfo.isAvailable();
            if (isConnected && isAvailable) {
                // Only a FAST classification counts, so an active WiFi link makes this false even
                // though a network is connected.
                if (netStatusData.getType() == ENetType.FAST) {
                    result = true;
                }
            }
        }

        return result;
    }

    private void showNoInternetDialog() {
        if (mContext instanceof FragmentActivity) {
            ((FragmentActivity) mContext).getSupportFragmentManager()
                    .beginTransaction()
                    .add(new ConnectivityTester.NetworkUnavailableAlertDialog(), "connectionDialog")
                    .commitAllowingStateLoss();
        }
    }

    private void showEnableWiFiOrDisableTravel() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_enable_wifi_for_travel));

        // OK only opens SettingsActivity and places no call; the negative button falls back to a
        // phone call.
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent settingsIntent = new Intent(mContext, SettingsActivity.class);
                mContext.startActivity(settingsIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tryPSTNCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showEnableTravelMode() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_enable_travel));

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Enabling travel mode here places no call; Continue runs normal outgoing routing
                // instead.
                Settings.setTravelModeEnabled(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectOutgoingCall();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showDisableTravelMode() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.dialog_title_travel_mode));
        builder.setMessage(mContext.getString(R.string.dialog_disable_travel));

        builder.setPositiveButton(mContext.getString(R.string.continue_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Continue bypasses travel mode for this call only; Turn off changes the setting
                // but places no call.
                connectOutgoingCall();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.turn_off), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Settings.setTravelModeEnabled(false);
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void showMakeCallOnMobile() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_mace_call_on_mobile));

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // makeCall then runs the full sequence again, including the origin-based
                // destination steps, with the type now PSTN.
                mType = CallType.PSTN;
                makeCall();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Informational only; dismissing it leaves the call unplaced.
     */
    private void showTurnWiFi() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_turn_wifi));

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Informational only, like showTurnWiFi; no call follows.
     */
    private void showTurnWiFiMobileData() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(mContext.getString(R.string.dialog_turn_on_wifi_mobile_data));

        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void appendImtuPostFix() {
        // A null destination stays null. Otherwise "+441234" becomes "+4412340000000000".
        if(mDestination != null) {
            mDestination = mDestination + IMTU_POSTFIX;
        }
    }

}
