package com.obvora.internal.data.room.logs.models;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obvora.internal.debug.PulsateDebugUtils;

/**
 * One debug log line under a tag, stamped with the time it was made.
 */
@Entity(tableName = "pulsate_logs")
public class PulsateLogDBO {
    @PrimaryKey(autoGenerate = true)
    public Long uid;
    public String tag;
    public String message;
    public Long time;

    public PulsateLogDBO(String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.time = System.currentTimeMillis();
    }

    public String getReadableTime() {
        return time == null ? "" : PulsateDebugUtils.getReadableTime(time);
    }
}
