/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (Google Play services maps, not served by Maven):
 * a tile layer kept by the map stand-in; no tiles are fetched or drawn.
 */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class TileOverlay {

    public TileOverlay(TileOverlayOptions options, Collection<TileOverlay> owner) {
        owner.add(this);
    }
}
