/*
 * Reads the active network from ConnectivityManager and wraps an ENetType in a new NetStatusData.
 * The result is NONE when nothing is connected and WIFI for Wi-Fi. Any other connection is rated
 * FAST or SLOW by its mobile subtype.
 */
package main.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import main.enums.ENetType;
import main.objects.NetStatusData;

/**
 * Rates the active connection: Wi-Fi, a fast mobile link (3G and later), a slow one, or none.
 */
public class NetworkHelper {

    public static NetStatusData getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return new NetStatusData(ENetType.NONE);
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetStatusData(ENetType.WIFI);
        }
        // Every connected type other than Wi-Fi, not only mobile, reaches the subtype check.
        return new NetStatusData(isFastMobile(info.getSubtype()) ? ENetType.FAST : ENetType.SLOW);
    }

    private static boolean isFastMobile(int subtype) {
        // A link on LTE returns FAST, while one on EDGE falls to the default and returns SLOW; a
        // subtype not listed here, including one from a newer platform, is rated slow.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return true;
            default:
                // GPRS, EDGE, CDMA, 1xRTT, iDEN and unknown links are too slow for a call.
                return false;
        }
    }
}
