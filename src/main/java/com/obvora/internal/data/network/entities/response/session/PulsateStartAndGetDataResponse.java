package com.obvora.internal.data.network.entities.response.session;

import com.obvora.internal.data.entities.location.PulsateBeacon;
import com.obvora.internal.data.entities.location.PulsateGeofence;
import com.obvora.internal.data.network.entities.response.session.inappnotification.PulsateInAppNotification;

import java.util.List;

/**
 * The answer to a session start: the user's server-side flags, an in-app notification to show, and
 * the geofences and beacons to monitor. wasBlocked is set locally when no request was made.
 */
public class PulsateStartAndGetDataResponse {
    public String withData;
    public boolean wasBlocked;
    public Boolean locationTrackingEnabled;
    public Boolean optedOutOfPush;
    public String userAvatarUrl;
    public PulsateInAppNotification inAppNotification;
    public List<PulsateGeofence> geofences;
    public List<PulsateBeacon> beacons;
}
