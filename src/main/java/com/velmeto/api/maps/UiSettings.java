/*
 * Passes each control and gesture switch straight to the SDK UiSettings of one map. VelmeTo
 * creates a single instance in its constructor and returns it from getUiSettings, so changes made
 * through it act on that map.
 */
package com.velmeto.api.maps;

/**
 * The map's controls and gesture switches.
 */
public class UiSettings {

    private final com.google.android.gms.maps.UiSettings settings;

    /**
     * Package-private, so only the map wrapper creates it.
     */
    UiSettings(com.google.android.gms.maps.UiSettings settings) {
        this.settings = settings;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        settings.setZoomControlsEnabled(enabled);
    }

    public void setCompassEnabled(boolean enabled) {
        settings.setCompassEnabled(enabled);
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        settings.setMyLocationButtonEnabled(enabled);
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        settings.setTiltGesturesEnabled(enabled);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        settings.setRotateGesturesEnabled(enabled);
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        settings.setScrollGesturesEnabled(enabled);
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        settings.setZoomGesturesEnabled(enabled);
    }
}
