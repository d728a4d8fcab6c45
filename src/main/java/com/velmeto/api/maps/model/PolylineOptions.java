package com.velmeto.api.maps.model;

/**
 * The points and colour of a line to add to a map.
 */
public class PolylineOptions {

    private final com.google.android.gms.maps.model.PolylineOptions options =
            new com.google.android.gms.maps.model.PolylineOptions();

    /**
     * ARGB colour, for example 0xFFFF0000 for opaque red.
     */
    public PolylineOptions color(int color) {
        options.color(color);
        return this;
    }

    /**
     * Points are joined in the order they are added.
     */
    public PolylineOptions add(LatLng point) {
        options.add(point.toGoogle());
        return this;
    }

    public com.google.android.gms.maps.model.PolylineOptions toGoogle() {
        return options;
    }
}
