/*
 * Holds one SDK bitmap descriptor so marker images can be passed around as this package's type.
 * toGoogle returns the held object itself.
 */
package com.velmeto.api.maps.model;

/**
 * The image of a marker.
 */
public class BitmapDescriptor {

    private final com.google.android.gms.maps.model.BitmapDescriptor descriptor;

    BitmapDescriptor(com.google.android.gms.maps.model.BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public com.google.android.gms.maps.model.BitmapDescriptor toGoogle() {
        return descriptor;
    }
}
