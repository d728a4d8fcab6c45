/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Play services maps, not served by Maven):
 * a tile layer (its tile provider) kept by the map stand-in; nothing is drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    private final Collection<TileOverlay> owner;
    private final TileProvider tileProvider;

    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        this.owner = owner;
        tileProvider = options.getTileProvider();
        owner.add(this);
    }

    public void remove() {
        owner.remove(this);
    }
}
