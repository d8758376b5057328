/*
 * Carries a single field, the list of geofences returned for a location.
 */
package com.obvora.internal.data.network.entities.response.session;

import com.obvora.internal.data.entities.location.PulsateGeofence;

import java.util.List;

/**
 * The geofences around a location.
 */
public class PulsateGetDataResponse {
    public List<PulsateGeofence> geofences;
}
