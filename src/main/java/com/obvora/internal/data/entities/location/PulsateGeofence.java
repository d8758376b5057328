package com.obvora.internal.data.entities.location;

import android.location.Location;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A circular geofence from the server. The request id given to the platform is "guid.name", which
 * the transition handling splits again.
 */
public class PulsateGeofence {
    /** The platform accepts at most 100 geofences per app. */
    public static final int MAX_REGISTERED_GEOFENCES = 100;

    public String guid;
    public String type;
    public String name;
    public int radius;
    public double lat;
    public double lng;
    /** Metres from the location the list was last sorted against. */
    public float distance;

    public PulsateGeofence(String guid, String type, String name, int radius, double lat, double lng, float distance) {
        this.guid = guid;
        this.type = type;
        this.name = name;
        this.radius = radius;
        this.lat = lat;
        this.lng = lng;
        this.distance = distance;
    }

    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(guid + "." + name.replace(".", " "))
                .setCircularRegion(lat, lng, radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    /**
     * The geofences nearest to location, nearest first, as many as the platform allows.
     */
    public static List<PulsateGeofence> getNearestPulsateGeofenceList(Location location, List<PulsateGeofence> geofences) {
        List<PulsateGeofence> sorted = new ArrayList<>(geofences);
        float[] result = new float[1];
        for (PulsateGeofence geofence : sorted) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.lat, geofence.lng, result);
            geofence.distance = result[0];
        }
        Collections.sort(sorted, (a, b) -> Float.compare(a.distance, b.distance));
        return sorted.size() > MAX_REGISTERED_GEOFENCES ? sorted.subList(0, MAX_REGISTERED_GEOFENCES) : sorted;
    }
}
