/*
 * Accumulates a polygon's outline and styling in one SDK PolygonOptions. Each method returns this
 * so calls chain, and VelmeTo.addPolygon hands toGoogle's result to the SDK.
 */
package com.velmeto.api.maps.model;

/**
 * The outline and colours of an area to add to a map.
 */
public class PolygonOptions {

    private final com.google.android.gms.maps.model.PolygonOptions options =
            new com.google.android.gms.maps.model.PolygonOptions();

    public PolygonOptions add(LatLng point) {
        // Points are appended in call order, which sets the order of the outline's vertices.
        options.add(point.toGoogle());
        return this;
    }

    public PolygonOptions fillColor(int color) {
        options.fillColor(color);
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        options.strokeColor(color);
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        options.strokeWidth(width);
        return this;
    }

    public com.google.android.gms.maps.model.PolygonOptions toGoogle() {
        return options;
    }
}
