/*
 * Wraps the Adjust SDK. onCreate configures it for the production environment with verbose
 * logging, onResume and onPause are forwarded from MasterTracker's lifecycle hooks, and trackEvent
 * sends events by token. The registration event is the only one that carries callback parameters.
 */
package main.utils.tracking;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

import main.API;
import main.Settings;

public class AdjustHelper {


    public static String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";

    /**
     * Event tokens passed to trackEvent; the register token is matched by value to choose the
     * registration path.
     */
    public static String ADJUST_TOKEN_REGISTER = "duip9b";
    public static String ADJUST_TOKEN_TOPUP = "ycbbb8";

    public static String ADJUST_TOKEN_TOPUP_ONLINE = "j086ox";
    public static String ADJUST_TOKEN_TOPUP_IVR = "6zj2k7";
    public static String ADJUST_TOKEN_TOPUP_BARCODE = "jpkuy0";
    public static String ADJUST_TOKEN_TOPUP_VOUCHER = "lp2940";
    public static String ADJUST_TOKEN_TOPUP_UNKNOWN = "qq9pkb";

    public static String ADJUST_TOKEN_CALL_SUCCESS = "ye9udy";

    public static String ADJUST_TOKEN_FREE_CREDIT_SUCCESS = "6u6mth";
    public static String ADJUST_TOKEN_REFER_FRIEND_SUCCESS = "ye9udy";
    public static String ADJUST_TOKEN_SHARE_CREDIT_SUCCESS = "sbs5jd";
    public static String ADJUST_TOKEN_AIRTIME_TOPUP_SUCCESS = "wxoa73";

    public static void onCreate(Context context) {
        AdjustConfig config = new AdjustConfig(context, ADJUST_APP_TOKEN,
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }

    public static void onResume() {
        Adjust.onResume();
    }

    public static void onPause() {
        Adjust.onPause();
    }

    /**
     * eventToken must be non-null, since equals is called on it. Any token other than the register
     * token is sent with no parameters.
     */
    public static void trackEvent(String eventToken) {

        // Adjust - track event
        if (eventToken.equals(ADJUST_TOKEN_REGISTER)) {
            trackRegistration();

        } else {
            AdjustEvent event = new AdjustEvent(eventToken);
            Adjust.trackEvent(event);
        }

    }

    /**
     * Attaches the normalised CLI and the PAN from Settings as callback parameters, so the
     * registration event names the account.
     */
    private static void trackRegistration() {

        AdjustEvent event = new AdjustEvent(ADJUST_TOKEN_REGISTER);

        event.addCallbackParameter("CLI", API.normalizedCLI(Settings.getCLI()));
        event.addCallbackParameter("PAN", Settings.getPAN());

        Adjust.trackEvent(event);
    }

}
