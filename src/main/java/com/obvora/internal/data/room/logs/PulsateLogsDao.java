/*
 * Room DAO for three log tables: tagged debug logs, geofence-event logs and beacon-event logs.
 * Inserts replace on a key clash. Deletes clear a whole table or one tag. Reads return RxJava
 * Singles that run on subscribe.
 */
package com.obvora.internal.data.room.logs;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.logs.models.PulsateBeaconLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateGeofenceLogDBO;
import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateLogsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPulsateLog(PulsateLogDBO pulsateLog);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPulsateGeofenceLog(PulsateGeofenceLogDBO pulsateGeofenceLog);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertPulsateBeaconLog(PulsateBeaconLogDBO pulsateBeaconLog);

    @Query("DELETE FROM pulsate_logs")
    void deletePulsateLogs();

    /**
     * Matches the tag exactly, while the read at getAllPulsateLogsForTag uses LIKE and so accepts
     * % and _ wildcards.
     */
    @Query("DELETE FROM pulsate_logs WHERE tag=:tag")
    void deletePulsateLogsForTag(String tag);

    @Query("DELETE FROM pulsate_geofence_logs")
    void deletePulsateGeofenceLogs();

    @Query("DELETE FROM pulsate_beacon_logs")
    void deletePulsateBeaconLogs();

    /**
     * Rows come back oldest first by their creation time.
     */
    @Query("SELECT * FROM pulsate_logs ORDER BY time ASC")
    Single<List<PulsateLogDBO>> getAllPulsateLogs();

    @Query("SELECT * FROM pulsate_logs WHERE tag LIKE :tag ORDER BY time ASC")
    Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag);

    /**
     * Both arguments are LIKE patterns and both sides are upper-cased, so matching ignores ASCII
     * case. Without a % in an argument, that argument must match the whole value.
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE UPPER(logUuid) LIKE UPPER(:uuid) AND UPPER(geofenceEventStatus) LIKE UPPER(:status)")
    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithUuid(String uuid, String status);

    @Query("SELECT * FROM pulsate_geofence_logs")
    Single<List<PulsateGeofenceLogDBO>> getAllPulsateGeofenceLogs();

    /**
     * No row with this logUuid makes the Single fail with EmptyResultSetException.
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE logUuid = :logUuid")
    Single<PulsateGeofenceLogDBO> getPulsateGeofenceLog(String logUuid);

    /**
     * Plain equality, so unlike the search queries this status match is case-sensitive.
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE geofenceEventStatus = :geofenceEventStatus")
    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogWithStatus(String geofenceEventStatus);

    /**
     * One pattern is tried against six text columns, and a row matches if any column does. For a
     * substring search the caller adds the % signs, as in "%exit%".
     */
    @Query("SELECT * FROM pulsate_geofence_logs WHERE UPPER(geofenceEventStatus) LIKE UPPER(:search) OR UPPER(geofenceName) LIKE UPPER(:search) OR UPPER(geofenceEventDetails) LIKE UPPER(:search) OR UPPER(geofenceEvent) LIKE UPPER(:search) OR UPPER(geofenceEventTime) LIKE UPPER(:search) OR UPPER(geofenceEventStatusMessage) LIKE UPPER(:search)")
    Single<List<PulsateGeofenceLogDBO>> getPulsateGeofenceLogsWithSearch(String search);

    @Query("SELECT * FROM pulsate_beacon_logs")
    Single<List<PulsateBeaconLogDBO>> getAllPulsateBeaconLogs();

    @Query("SELECT * FROM pulsate_beacon_logs WHERE logUuid = :logUuid")
    Single<PulsateBeaconLogDBO> getPulsateBeaconLog(String logUuid);

    /**
     * Same as the geofence search but over eight beacon columns.
     */
    @Query("SELECT * FROM pulsate_beacon_logs WHERE UPPER(beaconUuid) LIKE UPPER(:search) OR UPPER(beaconMajor) LIKE UPPER(:search) OR UPPER(beaconMinor) LIKE UPPER(:search) OR UPPER(beaconEvent) LIKE UPPER(:search) OR UPPER(beaconEventTime) LIKE UPPER(:search) OR UPPER(beaconEventStatus) LIKE UPPER(:search) OR UPPER(beaconEventStatusMessage) LIKE UPPER(:search) OR UPPER(beaconEventDetails) LIKE UPPER(:search)")
    Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogsWithSearch(String search);

    @Query("SELECT * FROM pulsate_beacon_logs WHERE beaconEventStatus = :beaconEventStatus")
    Single<List<PulsateBeaconLogDBO>> getPulsateBeaconLogWithStatus(String beaconEventStatus);
}
