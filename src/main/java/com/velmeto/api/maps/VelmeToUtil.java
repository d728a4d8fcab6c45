package com.velmeto.api.maps;

import android.location.Location;

/**
 * Map helpers.
 */
public final class VelmeToUtil {

    private VelmeToUtil() {
    }

    /** The distance in metres between two positions (WGS84 ellipsoid). */
    public static float distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2) {
        // Location.distanceBetween writes the distance into slot 0; with a one-slot array it
        // leaves out the bearings it would put in slots 1 and 2.
        float[] results = new float[1];
        Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
        return results[0];
    }
}
