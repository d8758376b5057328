/*
 * Room queries for the screen-time table.
 */
package com.obvora.internal.data.room.analytics;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.obvora.internal.data.room.analytics.models.PulsateScreenRecordDBO;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface PulsateAnalyticsDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertScreenRecord(PulsateScreenRecordDBO record);

    @Query("DELETE FROM pulsate_screen_record")
    void deleteAllScreenRecords();

    /**
     * The Single emits the whole table once, in no declared order.
     */
    @Query("SELECT * FROM pulsate_screen_record")
    Single<List<PulsateScreenRecordDBO>> getAllScreenRecords();
}
