/*
 * Holds one beacon event log as a row of the pulsate_beacon_logs table, with public fields mapped
 * to columns and a text primary key built from the beacon identifiers, event name and event time.
 * The eight-argument constructor fills the fields and then derives logUuid through getLogUuid, so
 * two logs for the same beacon, event and millisecond get the same key. getReadableTime and
 * toString only format the stored fields for display.
 */
package com.obvora.internal.data.room.logs.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Representation of a Beacon Log in DB. Each logged beacon event is identified by its beacon,
 * event and event time.
 */
@Entity(tableName = "pulsate_beacon_logs")
public class PulsateBeaconLogDBO {

    @ColumnInfo
    public String beaconUuid;
    @ColumnInfo
    public String beaconMajor;
    @ColumnInfo
    public String beaconMinor;
    @ColumnInfo
    public String beaconEvent;
    /**
     * Event time in epoch milliseconds; getReadableTime passes it to both date formatters, so it
     * must not be null when that method runs.
     */
    @ColumnInfo
    public Long beaconEventTime;
    @ColumnInfo
    public String beaconEventStatus;
    @ColumnInfo
    public String beaconEventStatusMessage;
    @ColumnInfo
    public String beaconEventDetails;

    @PrimaryKey()
    @NonNull
    public String logUuid;

    /**
     * Not stored in the table; every instance, including one read back from it, starts as false.
     */
    @Ignore
    public boolean isExpanded = false;

    @Ignore
    public PulsateBeaconLogDBO() {
        this.beaconUuid = "";
        this.beaconMajor = "";
        this.beaconMinor = "";
        this.beaconEvent = "";
        this.beaconEventTime = 0L;
        this.beaconEventStatus = "";
        this.beaconEventStatusMessage = "";
        this.beaconEventDetails = "";
        this.logUuid = "";
    }

    public PulsateBeaconLogDBO(String beaconUuid,
                               String beaconMajor,
                               String beaconMinor,
                               String beaconEvent,
                               Long beaconEventTime,
                               String beaconEventStatus,
                               String beaconEventStatusMessage,
                               String beaconEventDetails) {

        this.beaconUuid = beaconUuid;
        this.beaconMajor = beaconMajor;
        this.beaconMinor = beaconMinor;
        this.beaconEvent = beaconEvent;
        this.beaconEventTime = beaconEventTime;
        this.beaconEventStatus = beaconEventStatus;
        this.beaconEventStatusMessage = beaconEventStatusMessage;
        this.beaconEventDetails = beaconEventDetails;
        // Runs last because getLogUuid reads the fields set above; a field still null would appear
        // as the text null inside the key.
        this.logUuid = getLogUuid();
    }

    /**
     * Joins a day.month.year date with the default locale's time-of-day text, separated by one
     * space.
     */
    public String getReadableTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String date = sdf.format(beaconEventTime);
        String timeFormatString = DateFormat.getTimeInstance().format(new Date(beaconEventTime));
        return date + " " + timeFormatString;
    }

    public String getLogUuid() {
        // Fields are joined by single spaces, e.g. uuid u, major 1, minor 2, event enter and time
        // 500 give the key u 1 2 enter 500.
        return beaconUuid + " " + beaconMajor + " " + beaconMinor + " " + beaconEvent + " " + beaconEventTime;
    }

    @Override
    public String toString() {
        return "PulsateBeaconLogDBO{" +
                "logUuid='" + logUuid + '\'' +
                ", beaconUuid='" + beaconUuid + '\'' +
                ", beaconMajor='" + beaconMajor + '\'' +
                ", beaconMinor='" + beaconMinor + '\'' +
                ", beaconEvent='" + beaconEvent + '\'' +
                ", beaconEventTime=" + beaconEventTime +
                ", beaconEventStatus='" + beaconEventStatus + '\'' +
                ", beaconEventStatusMessage='" + beaconEventStatusMessage + '\'' +
                ", beaconEventDetails='" + beaconEventDetails + '\'' +
                '}';
    }
}
