package com.obvora.internal.data.room.beacon.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Locale;

/**
 * A beacon the server asked the SDK to monitor. The key ignores letter case, so a UUID given in
 * upper case matches the lower-case form the beacon library reports.
 */
@Entity(tableName = "pulsate_beacon")
public class PulsateBeaconDBO {
    @PrimaryKey
    @NonNull
    public String uid;
    @NonNull
    public String uuid;
    @NonNull
    public String major;
    @NonNull
    public String minor;

    public PulsateBeaconDBO(@NonNull String uuid, @NonNull String major, @NonNull String minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.uid = getUniqueIdentifier();
    }

    public String getUniqueIdentifier() {
        return (uuid + "_" + major + "_" + minor).toLowerCase(Locale.ROOT);
    }
}
