package com.velmeto.api.maps;

import android.graphics.Point;

import com.velmeto.api.maps.model.LatLng;

/**
 * Converts between screen pixels of the map and positions, for the camera at the time it was made.
 */
public class Projection {

    private final com.google.android.gms.maps.Projection projection;

    Projection(com.google.android.gms.maps.Projection projection) {
        this.projection = projection;
    }

    /**
     * Pixels count from the top-left corner of the map view; a null result from the SDK comes back
     * as null.
     */
    public LatLng fromScreenLocation(Point point) {
        return LatLng.fromGoogle(projection.fromScreenLocation(point));
    }
}
