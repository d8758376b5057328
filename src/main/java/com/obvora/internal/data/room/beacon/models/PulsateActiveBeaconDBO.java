package com.obvora.internal.data.room.beacon.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Locale;

/**
 * A beacon event (enter or exit) that was sent, keyed by the beacon ids and the event, with the time
 * it was recorded. Used to skip the same event again within the cool-down window.
 */
@Entity(tableName = "pulsate_active_beacon")
public class PulsateActiveBeaconDBO {
    @PrimaryKey
    @NonNull
    public String uid;
    @NonNull
    public String id1;
    @NonNull
    public String id2;
    @NonNull
    public String id3;
    public long time_millis;
    @NonNull
    public String event;

    public PulsateActiveBeaconDBO(@NonNull String id1, @NonNull String id2, @NonNull String id3, @NonNull String event) {
        this.id1 = id1;
        this.id2 = id2;
        this.id3 = id3;
        this.event = event;
        this.time_millis = System.currentTimeMillis();
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return (id1 + "_" + id2 + "_" + id3 + "_" + event).toLowerCase(Locale.ROOT);
    }
}
