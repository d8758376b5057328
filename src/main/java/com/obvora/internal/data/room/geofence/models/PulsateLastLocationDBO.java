package com.obvora.internal.data.room.geofence.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The last known location. There is one row, under the fixed key "1".
 */
@Entity(tableName = "pulsate_last_location")
public class PulsateLastLocationDBO {
    @PrimaryKey
    @NonNull
    public String uid = "1";
    public double latitude;
    public double longitude;

    public PulsateLastLocationDBO(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
