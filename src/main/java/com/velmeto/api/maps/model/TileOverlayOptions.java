/*
 * Builds an SDK tile overlay description. tileProvider adapts this package's TileProvider into an
 * SDK provider, which the map calls with tile coordinates and a zoom level.
 */
package com.velmeto.api.maps.model;

/**
 * The provider and z-index of a tile layer to add to a map.
 */
public class TileOverlayOptions {

    private final com.google.android.gms.maps.model.TileOverlayOptions options =
            new com.google.android.gms.maps.model.TileOverlayOptions();

    public TileOverlayOptions tileProvider(final TileProvider provider) {
        options.tileProvider(new com.google.android.gms.maps.model.TileProvider() {
            @Override
            public com.google.android.gms.maps.model.Tile getTile(int x, int y, int zoom) {
                Tile tile = provider.getTile(x, y, zoom);
                // A null tile is returned as null rather than converted.
                if (tile == null) {
                    return null;
                }
                // The shared NO_TILE is matched by reference and translated to the SDK's NO_TILE.
                // Any other tile is copied field by field into a new SDK Tile that shares the same
                // data array.
                return tile == TileProvider.NO_TILE ? com.google.android.gms.maps.model.TileProvider.NO_TILE
                        : new com.google.android.gms.maps.model.Tile(tile.width, tile.height, tile.data);
            }
        });
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        options.zIndex(zIndex);
        return this;
    }

    public com.google.android.gms.maps.model.TileOverlayOptions toGoogle() {
        return options;
    }
}
