/*
 * Sends named app events through AppEventsLogger by way of static methods. getInstance must run
 * first, because every logging method uses the static logger it creates.
 */
package main.utils;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

public class IDFTracker {

    static IDFTracker tracker;

    private static AppEventsLogger logger;

    public static IDFTracker getInstance(Context context) {
        logger = AppEventsLogger.newLogger(context);
        return tracker;
    }

    public static void logRegisterEvent() {
        logger.logEvent("Register");
    }

    public static void logCallEvent(String destination) {

        Bundle params = new Bundle();
        params.putString("Destination", destination);
        logger.logEvent("Call", params);
    }

    public static void logTopUpEvent(double value) {

        Bundle params = new Bundle();
        params.putDouble("Value", value);
        logger.logEvent("TopUp", params);
    }

    public static void logPurchasedBundleEvent(String bundleName) {

        Bundle params = new Bundle();
        params.putString("bundleName", bundleName);
        logger.logEvent("PurchasedBundle", params);
    }



    /**
     * Only "Call" and "Register" are sent, and any other event name is ignored; exceptions are
     * printed rather than thrown.
     */
    public static void trackEvent(String event, String key, String value) {
        try {
            if (event.equals("Call")) {
                logCallEvent(value);
            } else if (event.equals("Register")) {
                Bundle params = new Bundle();
                params.putString(key, value);
                logger.logEvent(event, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reportTopup(Double topupValue) {

        try {
            // The value is converted to hundredths and truncated, so 12.5 logs 1250 and 9.999 logs
            // 999. A null value or any other failure is silently dropped.
            logTopUpEvent((int) (topupValue * 100.0));
        } catch (Exception e) {
        }
    }

    public static void reportRegistration(String registrationType) {

        // A null type logs a plain "Register" event with no parameters; otherwise the type goes
        // under the key "Type".
        if(registrationType == null) {
            logRegisterEvent();
            return;
        }

        trackEvent("Register", "Type", registrationType);
    }

    public static void purchasedBundle(String bundleName) {
        logPurchasedBundleEvent(bundleName);
    }
}
