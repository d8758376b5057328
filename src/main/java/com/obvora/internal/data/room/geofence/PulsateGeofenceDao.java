/*
 * Declares the Room queries for circular geofences, the record of sent transitions, the single
 * last-location row and the stored polygon JSON. Every insert uses REPLACE, so writing a row whose
 * primary key already exists overwrites it. Reads return RxJava Single or Observable types whose
 * query runs only when subscribed. PulsateGeofenceDao_Impl binds and reads each of these by hand.
 */
package com.obvora.internal.data.room.geofence;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.geofence.models.PulsateActiveGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateGeofenceDBO;
import com.obvora.internal.data.room.geofence.models.PulsateLastLocationDBO;
import com.obvora.internal.data.room.geofence.models.PulsatePolygonGeofenceDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateGeofenceDao {
    /**
     * The Single fails with EmptyResultSetException when no geofence has this guid.
     */
    @Query("SELECT * FROM pulsate_geofence WHERE guid = :guid")
    Single<PulsateGeofenceDBO> getGeofenceWithGuid(String guid);

    /**
     * The Observable emits the full list again each time pulsate_geofence changes.
     */
    @Query("SELECT * FROM pulsate_geofence")
    Observable<List<PulsateGeofenceDBO>> getAllGeofences();

    @Query("DELETE FROM pulsate_geofence")
    void deleteAllGeofences();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertGeofences(List<PulsateGeofenceDBO> geofences);

    /**
     * The uid to pass is guid + "_" + transition, the form the entity builds.
     */
    @Query("SELECT * FROM pulsate_active_geofence WHERE uid = :uid")
    Single<PulsateActiveGeofenceDBO> getActiveGeofence(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertActiveGeofence(PulsateActiveGeofenceDBO activeGeofenceDBO);

    @Delete
    void deleteActiveGeofence(PulsateActiveGeofenceDBO activeGeofenceDBO);

    @Query("SELECT * FROM pulsate_last_location WHERE uid = :uid")
    Single<PulsateLastLocationDBO> getLastLocation(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLastLocation(PulsateLastLocationDBO lastLocationDBO);

    /**
     * Only the first row of the table is returned, and an empty table makes the Single fail.
     */
    @Query("SELECT * FROM pulsate_polygon_geofence")
    Single<PulsatePolygonGeofenceDBO> getAllPolygonGeofences();

    @Query("DELETE FROM pulsate_polygon_geofence")
    void deleteAllPolygonGeofences();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPolygonGeofences(PulsatePolygonGeofenceDBO polygonGeofenceDBO);
}
