package com.velmeto.api.maps.model;

/**
 * The source of the tiles of a tile overlay; NO_TILE where there is none.
 */
public interface TileProvider {

    /**
     * Compared by identity in TileOverlayOptions, so a new Tile(-1, -1, null) does not count as
     * NO_TILE.
     */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
