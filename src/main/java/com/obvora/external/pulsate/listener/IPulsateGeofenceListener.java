/*
 * Single-method callback that receives a Play services GeofencingEvent.
 */
package com.obvora.external.pulsate.listener;

import com.google.android.gms.location.GeofencingEvent;

public interface IPulsateGeofenceListener {
    void onTrigger(GeofencingEvent geofencingEvent);
}
