package com.obvora.internal.data.entities.location;

import java.util.List;

/**
 * A polygon-shaped geofence: its corners as [lat, lng] pairs.
 */
public class PulsatePolygonalGeofence {
    public String guid;
    public String name;
    public List<List<Double>> points;
}
