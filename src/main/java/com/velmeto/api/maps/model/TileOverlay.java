package com.velmeto.api.maps.model;

/**
 * A tile layer on a map.
 */
public class TileOverlay {

    private final com.google.android.gms.maps.model.TileOverlay overlay;

    /**
     * Made by VelmeTo.addTileOverlay from the SDK layer it added.
     */
    public TileOverlay(com.google.android.gms.maps.model.TileOverlay overlay) {
        this.overlay = overlay;
    }
}
