package main.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the country the phone is in. Blocks while geocoding, so it is called off the UI thread.
 */
public class LocationHelper {

    /**
     * ISO country code (upper case) of the phone's last known position where location may be read,
     * else of the mobile network it is on; null when neither tells.
     */
    public static String findCountryCodeForLocation(Context context) {
        String code = null;
        Location location = lastKnownLocation(context);
        if (location != null && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context, Locale.ENGLISH)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    code = addresses.get(0).getCountryCode();
                }
            } catch (IOException | IllegalArgumentException ignored) {
            }
        }
        if (TextUtils.isEmpty(code)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm != null ? tm.getNetworkCountryIso() : null;
        }
        return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.ENGLISH);
    }

    private static Location lastKnownLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
