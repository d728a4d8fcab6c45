/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (Google Play services maps, not served by
 * Maven): the provider and z-index of a tile layer to add to a map.
 */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    private TileProvider tileProvider;
    private float zIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
