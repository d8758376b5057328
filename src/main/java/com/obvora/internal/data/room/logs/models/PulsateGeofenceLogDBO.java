/*
 * Holds one geofence transition log as a row of the pulsate_geofence_logs table, its public fields
 * mapped to columns and keyed by a text logUuid. The seven-argument constructor copies the event
 * data, sets the triggering coordinates to 0.0 and then derives logUuid from the geofence guid,
 * name, readable transition and event time. getReadableEvent turns the stored transition code into
 * ENTER, EXIT or UNKNOWN, and the key uses that text rather than the raw number.
 */
package com.obvora.internal.data.room.logs.models;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.android.gms.location.Geofence;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Representation of a Geofence Log in DB. Each logged geofence event is identified by its
 * geofence, transition and event time.
 */
@Entity(tableName = "pulsate_geofence_logs")
public class PulsateGeofenceLogDBO {

    @ColumnInfo
    public String geofenceGuid;
    @ColumnInfo
    public String geofenceName;
    /**
     * Transition code compared with the Play Services Geofence enter and exit constants;
     * getReadableEvent unboxes it, so a null value throws NullPointerException there and in
     * getLogUuid.
     */
    @ColumnInfo
    public Integer geofenceEvent;
    @ColumnInfo
    public Long geofenceEventTime;
    @ColumnInfo
    public String geofenceEventStatus;
    @ColumnInfo
    public String geofenceEventStatusMessage;
    @ColumnInfo
    public String geofenceEventDetails;


    /**
     * Coordinates where the event fired; the event constructor leaves them at 0.0, so they hold
     * real values only if assigned after construction.
     */
    @ColumnInfo
    public Double geofenceTriggeringLat;
    @ColumnInfo
    public Double geofenceTriggeringLng;

    @PrimaryKey()
    @NonNull
    public String logUuid;

    /**
     * Not stored in the table; every instance starts as false.
     */
    @Ignore
    public boolean isExpanded = false;

    @Ignore
    public PulsateGeofenceLogDBO() {
        this.geofenceGuid = "";
        this.geofenceName = "";
        this.geofenceEvent = 0;
        this.geofenceEventTime = 0L;
        this.geofenceEventStatus = "";
        this.geofenceEventStatusMessage = "";
        this.geofenceEventDetails = "";
        this.geofenceTriggeringLat = 0.0;
        this.geofenceTriggeringLng = 0.0;
        this.logUuid = "";
    }

    public PulsateGeofenceLogDBO(String geofenceGuid,
                                 String geofenceName,
                                 Integer geofenceEvent,
                                 Long geofenceEventTime,
                                 String geofenceEventStatus,
                                 String geofenceEventStatusMessage,
                                 String geofenceEventDetails) {
        this.geofenceGuid = geofenceGuid;
        this.geofenceName = geofenceName;
        this.geofenceEvent = geofenceEvent;
        this.geofenceEventTime = geofenceEventTime;
        this.geofenceEventStatus = geofenceEventStatus;
        this.geofenceEventStatusMessage = geofenceEventStatusMessage;
        this.geofenceEventDetails = geofenceEventDetails;

        this.geofenceTriggeringLat = 0.0;
        this.geofenceTriggeringLng = 0.0;
        // Runs after every other field is set because getLogUuid reads them; e.g. guid g1, name
        // Home, code GEOFENCE_TRANSITION_EXIT and time 900 give the key g1 Home EXIT 900.
        this.logUuid = getLogUuid();
    }

    public String getReadableEvent() {
        // Any code other than the enter and exit constants, such as the dwell transition, reads as
        // UNKNOWN.
        if (geofenceEvent == Geofence.GEOFENCE_TRANSITION_ENTER) return "ENTER";
        else if (geofenceEvent == Geofence.GEOFENCE_TRANSITION_EXIT) return "EXIT";
        else return "UNKNOWN";
    }

    /**
     * Formats the event time as a day.month.year date, a space and the default locale's time of
     * day; a null time throws.
     */
    public String getReadableTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        String date = sdf.format(geofenceEventTime);
        String timeFormatString = DateFormat.getTimeInstance().format(new Date(geofenceEventTime));
        return date + " " + timeFormatString;
    }

    public String getLogUuid() {
        return geofenceGuid + " " + geofenceName + " " + getReadableEvent() + " " + geofenceEventTime;
    }

    @Override
    public String toString() {
        return "PulsateGeofenceLogDBO{" +
                "\nlogUuid='" + logUuid + '\'' +
                ", \ngeofenceGuid='" + geofenceGuid + '\'' +
                ", \ngeofenceName='" + geofenceName + '\'' +
                ", \ngeofenceEvent=" + geofenceEvent +
                ", \ngeofenceEventTime=" + geofenceEventTime +
                ", \ngeofenceEventStatus='" + geofenceEventStatus + '\'' +
                ", \ngeofenceEventStatusMessage='" + geofenceEventStatusMessage + '\'' +
                ", \ngeofenceEventDetails='" + geofenceEventDetails + '\'' +
                '\n' + '}';
    }
}
