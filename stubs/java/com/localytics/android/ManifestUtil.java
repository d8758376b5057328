// Stand-in for the marketing-messages SDK's manifest helper (not served): looks the service up in the app's manifest.
package com.localytics.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

final class ManifestUtil {

    static boolean isServiceInManifest(Context context, String serviceName) {
        for (ServiceInfo service : services(context)) {
            if (service.name.equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    static boolean isServiceSubclassedInManifest(Context context, String serviceName) {
        try {
            Class<?> base = Class.forName(serviceName);
            for (ServiceInfo service : services(context)) {
                if (base.isAssignableFrom(Class.forName(service.name))) {
                    return true;
                }
            }
        } catch (ClassNotFoundException | NullPointerException ignored) {
        }
        return false;
    }

    private static ServiceInfo[] services(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            return services != null ? services : new ServiceInfo[0];
        } catch (PackageManager.NameNotFoundException e) {
            return new ServiceInfo[0];
        }
    }
}
