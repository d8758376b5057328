package com.obvora.internal.data.room.analytics.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obvora.internal.debug.PulsateDebugUtils;

/**
 * Time spent on one screen. While the screen is shown startAt holds milliseconds; once recorded,
 * startAt and endAt are epoch seconds and timeSpent is seconds.
 */
@Entity(tableName = "pulsate_screen_record")
public class PulsateScreenRecordDBO {
    @PrimaryKey(autoGenerate = true)
    public Long uid;
    public String name;
    public Long startAt;
    public Long endAt;
    public Double timeSpent;

    public PulsateScreenRecordDBO(String name, long startAt, long endAt, double timeSpent) {
        this.name = name;
        this.startAt = startAt;
        this.endAt = endAt;
        this.timeSpent = timeSpent;
    }

    public String getReadableTime() {
        return startAt == null ? "" : PulsateDebugUtils.getReadableTime(startAt * 1000);
    }
}
