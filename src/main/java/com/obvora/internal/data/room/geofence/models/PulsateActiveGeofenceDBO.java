package com.obvora.internal.data.room.geofence.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A geofence transition that was sent, keyed by geofence and transition, with the time it was
 * recorded. Used to skip the same transition again within the cool-down window.
 */
@Entity(tableName = "pulsate_active_geofence")
public class PulsateActiveGeofenceDBO {
    @PrimaryKey
    @NonNull
    public String uid;
    @NonNull
    public String guid;
    public int transition;
    public long time_millis;

    public PulsateActiveGeofenceDBO(@NonNull String guid, int transition, long time_millis) {
        this.guid = guid;
        this.transition = transition;
        this.time_millis = time_millis;
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return guid + "_" + transition;
    }
}
