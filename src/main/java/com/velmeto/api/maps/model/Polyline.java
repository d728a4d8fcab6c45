/*
 * Holds the SDK polyline drawn by VelmeTo.addPolyline; it offers no operations.
 */
package com.velmeto.api.maps.model;

/**
 * A line on a map.
 */
public class Polyline {

    private final com.google.android.gms.maps.model.Polyline polyline;

    public Polyline(com.google.android.gms.maps.model.Polyline polyline) {
        this.polyline = polyline;
    }
}
