/*
 * Room row with one alias's profile and its SDK switches; the alias is the primary key, so an
 * alias has at most one row, and a new row starts with the defaults below.
 */
package com.obvora.internal.data.room.user.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The profile and preferences of one alias.
 */
@Entity(tableName = "pulsate_user_data")
public class PulsateUserDataDBO {
    @PrimaryKey
    @NonNull
    public String alias;
    public String firstName;
    public String lastName;
    public String email;
    public String phoneNumber = "";
    public String avatar;
    public String gender;
    public String age;
    /** Subscribed to campaigns. */
    public boolean privacy = true;
    public boolean isAuthorized = true;
    /**
     * Location code in this SDK starts geofencing or beacons only while this flag and the matching
     * feature flag are both true.
     */
    public boolean isLocationEnabled = false;
    public boolean isGeofenceEnabled = false;
    public boolean isBeaconEnabled = false;
    public boolean sendLocationWithBeacons = false;
    public boolean isInAppEnabled = true;
    public boolean isPushEnabled = true;

    public PulsateUserDataDBO(@NonNull String alias) {
        this.alias = alias;
    }
}
