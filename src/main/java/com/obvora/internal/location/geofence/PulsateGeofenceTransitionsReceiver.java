package com.obvora.internal.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;
import com.obvora.internal.Pulsate;
import com.obvora.internal.debug.PulsateDebugLogs;
import com.obvora.internal.debug.PulsateLogTag;

/**
 * Receives the platform's geofence transitions (the PendingIntent the geofence manager registers)
 * and hands them to the geofence manager. Must be declared in the manifest.
 */
public class PulsateGeofenceTransitionsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError()) {
            PulsateDebugLogs.showLog(PulsateDebugLogs.LOG_GEOFENCE_EVENTS, PulsateLogTag.PULSATE_GEOFENCE_EVENT,
                    "Geofence transition error " + (event == null ? "" : event.getErrorCode()));
            return;
        }
        Pulsate.mPulsateDaggerComponent.locationManager().getPulsateGeofenceManager().handleGeofencingEvent(event);
    }
}
