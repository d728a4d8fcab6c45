package com.velmeto.api.maps.model;

/**
 * One encoded tile image of a tile overlay.
 */
public class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    /**
     * data is the encoded image of width by height pixels; the array is kept as given, not copied.
     */
    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
