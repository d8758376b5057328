/*
 * Room queries for two tables: beacons to monitor and beacon events already recorded.
 */
package com.obvora.internal.data.room.beacon;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.beacon.models.PulsateActiveBeaconDBO;
import com.obvora.internal.data.room.beacon.models.PulsateBeaconDBO;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateBeaconDao {
    @Query("SELECT * FROM pulsate_active_beacon")
    Single<List<PulsateActiveBeaconDBO>> getAllActiveBeacons();

    /**
     * When no row has this uid, the Single ends with an error instead of emitting.
     */
    @Query("SELECT * FROM pulsate_active_beacon WHERE uid = :uid")
    Single<PulsateActiveBeaconDBO> getActiveBeacon(String uid);

    @Query("DELETE FROM pulsate_active_beacon WHERE uid = :uid")
    void deleteActiveBeacon(String uid);

    /**
     * REPLACE on the uid key overwrites an earlier record of the same beacon and event, and with
     * it the stored time.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertActiveBeacon(PulsateActiveBeaconDBO activeBeaconDBO);

    /**
     * Unlike the Single queries, this Observable emits again whenever pulsate_beacon changes.
     */
    @Query("SELECT * FROM pulsate_beacon")
    Observable<List<PulsateBeaconDBO>> getAllBeacons();

    @Query("SELECT * FROM pulsate_beacon WHERE uid = :uid")
    Single<PulsateBeaconDBO> getBeacon(String uid);

    @Query("DELETE FROM pulsate_beacon")
    void deleteAllBeacons();

    /**
     * Rows whose uid is already stored replace the old ones; other stored beacons are left in
     * place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBeacons(List<PulsateBeaconDBO> beacons);
}
