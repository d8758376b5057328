/*
 * Lazily created shared instance that logs three fixed Firebase Analytics events, each with no
 * parameters.
 */
package main.utils.tracking;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseUtil {

    public static String EVENT_CALL_SUCCESS = "call_success";
    public static String EVENT_TOPUP = "topup";
    public static String EVENT_REGISTER = "register";

    private static FirebaseUtil instance;
    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseUtil(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Only the first Context passed in is used to get FirebaseAnalytics, and later Contexts are
     * ignored.
     */
    public static FirebaseUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new FirebaseUtil(mContext);
        }
        return instance;
    }


    public void eventCallSuccess() {
        mFirebaseAnalytics.logEvent(EVENT_CALL_SUCCESS, null);
    }

    public void eventTopup() {
        mFirebaseAnalytics.logEvent(EVENT_TOPUP, null);
    }

    public void eventRegister() {
        mFirebaseAnalytics.logEvent(EVENT_REGISTER, null);
    }


}
