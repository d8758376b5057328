/*
 * Checks once, at class load, whether Google Play services and Firebase classes for GCM, FCM,
 * location and the advertising ID can be loaded, and exposes each result as a fixed flag. The
 * flags never change after the static initializer runs. scheduleBackgroundTask and
 * cancelBackgroundTask call GcmNetworkManager only when four things hold: GCM is on the classpath,
 * Play services reports itself available on the device, the task service is declared in the
 * manifest, and LocalyticsConfiguration has the background service enabled. Scheduling logs the
 * reason when it gives up, while cancelling does nothing in that case.
 */
package com.localytics.android;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;

class PlayServicesUtils {
    private static final boolean ADVERTISING_IN_CLASSPATH;
    private static final boolean FCM_IN_CLASSPATH;
    private static final boolean GCM_IN_CLASSPATH;
    private static final boolean LOCATION_IN_CLASSPATH;

    PlayServicesUtils() {
    }

    static {
        // advertisingFound starts true and is only cleared when its probe fails, while found
        // starts false and is only set when the GCM probe succeeds.
        boolean advertisingFound = true;
        boolean found = false;
        // Catching Throwable rather than just ClassNotFoundException means linkage errors such as
        // NoClassDefFoundError also count as the class being absent, instead of failing class
        // initialization.
        try {
            Class.forName("com.google.android.gms.gcm.GcmNetworkManager");
            found = true;
        } catch (Throwable ignored) {
        }
        GCM_IN_CLASSPATH = found;
        // found is reused for each probe and set on both success and failure, so one probe's
        // result never carries over into the next flag.
        try {
            Class.forName("com.google.firebase.iid.FirebaseInstanceId");
            found = true;
        } catch (Throwable ignored) {
            found = false;
        }
        FCM_IN_CLASSPATH = found;
        try {
            Class.forName("com.google.android.gms.location.LocationServices");
            found = true;
        } catch (Throwable ignored) {
            found = false;
        }
        LOCATION_IN_CLASSPATH = found;
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        } catch (Throwable ignored) {
            advertisingFound = false;
        }
        ADVERTISING_IN_CLASSPATH = advertisingFound;
    }

    static boolean isLocationAvailable() {
        return LOCATION_IN_CLASSPATH;
    }

    static boolean isGCMAvailable() {
        return GCM_IN_CLASSPATH;
    }

    static boolean isFCMAvailable() {
        return FCM_IN_CLASSPATH;
    }

    static boolean isAdvertisingAvailable() {
        return ADVERTISING_IN_CLASSPATH;
    }

    /**
     * Logs and returns without scheduling unless GCM is usable on the device, the service class is
     * in the manifest, and the background service is enabled.
     */
    static void scheduleBackgroundTask(@NonNull Context context, @NonNull Class<? extends GcmTaskService> gcmTaskServiceClass, String tag, int networkState, Bundle extras) {
        boolean gcmNetworkManagerCanBeUsed = canUseGCMNetworkManager(context);
        boolean backgroundServiceEnabled = LocalyticsConfiguration.getInstance().isBackgroundServiceEnabled();
        // With ||, the manifest is only checked when GCM is usable, and the configuration value
        // was already read above.
        if (!gcmNetworkManagerCanBeUsed || !isServiceInManifest(context, gcmTaskServiceClass) || !backgroundServiceEnabled) {
            // The nested ternary picks one reason. If GCM is unusable, it reports GCM. If GCM is
            // usable but the background service is disabled, it reports the configuration, even
            // when the manifest entry is also missing. Only when GCM is usable and the service is
            // enabled does it report the manifest.
            Localytics.Log.e(String.format("Unable to schedule task %s. Task failed due to %s", new Object[]{tag, gcmNetworkManagerCanBeUsed ? backgroundServiceEnabled ? "Service not found in manifest" : "BackgroundService not enabled in localytics.xml" : "GCM not imported or unavailable on this device."}));
            return;
        }
        // Asks for the task to run within 0 to 30 seconds. setUpdateCurrent(true) replaces a
        // pending task with the same tag instead of adding a second one, and networkState is
        // passed straight through as the required network.
        OneoffTask task = new OneoffTask.Builder().setService(gcmTaskServiceClass).setExecutionWindow(0, 30).setTag(tag).setUpdateCurrent(true).setRequiredNetwork(networkState).setRequiresCharging(false).setExtras(extras).build();
        GcmNetworkManager.getInstance(context).schedule(task);
    }

    /**
     * Runs the same three checks as scheduling, but when any of them fails it returns without
     * logging.
     */
    static void cancelBackgroundTask(@NonNull Context context, String tag, @NonNull Class<? extends GcmTaskService> gcmTaskServiceClass) {
        boolean canUseGCMNetworkManager;
        boolean backgroundServiceEnabled = LocalyticsConfiguration.getInstance().isBackgroundServiceEnabled();
        if (canUseGCMNetworkManager(context) && isServiceInManifest(context, gcmTaskServiceClass) && backgroundServiceEnabled) {
            canUseGCMNetworkManager = true;
        } else {
            canUseGCMNetworkManager = false;
        }
        if (canUseGCMNetworkManager) {
            GcmNetworkManager.getInstance(context).cancelTask(tag, gcmTaskServiceClass);
        }
    }

    private static boolean canUseGCMNetworkManager(Context context) {
        return GCM_IN_CLASSPATH && isPlayServicesAvailableOnDevice(context);
    }

    private static boolean isPlayServicesAvailableOnDevice(Context context) {
        // Only a result code of 0 counts as available; every other status is treated as unusable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    /**
     * Takes the class's canonical name and accepts either a direct manifest declaration or,
     * through the second ManifestUtil call, a declared subclass.
     */
    private static boolean isServiceInManifest(@NonNull Context context, @NonNull Class serviceClass) {
        String serviceCanonicalName = serviceClass.getCanonicalName();
        return ManifestUtil.isServiceInManifest(context, serviceCanonicalName) || ManifestUtil.isServiceSubclassedInManifest(context, serviceCanonicalName);
    }
}
