package com.velmeto.api.maps.model;

import java.util.Map;

/**
 * A marker on a map. The map hands out this same object for the marker every time (in listeners too), so it
 * serves as a key.
 */
public class Marker {

    private final com.google.android.gms.maps.model.Marker marker;
    private final Map<com.google.android.gms.maps.model.Marker, Marker> registry;

    /** Wraps the SDK marker and enters it into the map's registry of wrappers. */
    public Marker(com.google.android.gms.maps.model.Marker marker, Map<com.google.android.gms.maps.model.Marker, Marker> registry) {
        this.marker = marker;
        this.registry = registry;
        // Registration lets the map's listeners hand out this object. A second wrapper for the
        // same SDK marker replaces the first one in the registry.
        registry.put(marker, this);
    }

    public LatLng getPosition() {
        return LatLng.fromGoogle(marker.getPosition());
    }

    public void setIcon(BitmapDescriptor icon) {
        marker.setIcon(icon.toGoogle());
    }

    public void remove() {
        marker.remove();
        // Taken out of the registry so later lookups do not return the wrapper of a removed
        // marker.
        registry.remove(marker);
    }

    public void showInfoWindow() {
        marker.showInfoWindow();
    }

    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }
}
