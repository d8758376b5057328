/*
 * Room table entry holding every polygon geofence in a single serialized text column, under a
 * database-assigned key.
 */
package com.obvora.internal.data.room.geofence.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The whole polygon list as one JSON array.
 */
@Entity(tableName = "pulsate_polygon_geofence")
public class PulsatePolygonGeofenceDBO {
    /**
     * Left null by the constructor, so Room assigns a new key on each insert instead of
     * overwriting an existing row.
     */
    @PrimaryKey(autoGenerate = true)
    public Long uid;
    @NonNull
    public String polygonJSON;

    public PulsatePolygonGeofenceDBO(@NonNull String polygonJSON) {
        this.polygonJSON = polygonJSON;
    }
}
