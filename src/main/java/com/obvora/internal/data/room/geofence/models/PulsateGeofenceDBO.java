/*
 * Room entity for one circular geofence, keyed by guid. Inserting a geofence whose guid is already
 * stored replaces the old row.
 */
package com.obvora.internal.data.room.geofence.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A circular geofence from the server. Latitude and longitude are kept as text.
 */
@Entity(tableName = "pulsate_geofence")
public class PulsateGeofenceDBO {
    @PrimaryKey
    @NonNull
    public String guid;
    /**
     * Coordinates are bound with bindString, so SQLite stores them as text, not numbers.
     */
    @NonNull
    public String lat;
    @NonNull
    public String lng;
    @NonNull
    public String name;
    public int radius;
    @NonNull
    public String type;

    public PulsateGeofenceDBO(@NonNull String guid, @NonNull String lat, @NonNull String lng, @NonNull String name, int radius, @NonNull String type) {
        this.guid = guid;
        this.lat = lat;
        this.lng = lng;
        this.name = name;
        this.radius = radius;
        this.type = type;
    }
}
