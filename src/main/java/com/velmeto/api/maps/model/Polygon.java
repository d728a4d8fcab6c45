/*
 * Holds the SDK polygon returned by VelmeTo.addPolygon; remove takes it off the map.
 */
package com.velmeto.api.maps.model;

/**
 * An area on a map.
 */
public class Polygon {

    private final com.google.android.gms.maps.model.Polygon polygon;

    public Polygon(com.google.android.gms.maps.model.Polygon polygon) {
        this.polygon = polygon;
    }

    public void remove() {
        polygon.remove();
    }
}
