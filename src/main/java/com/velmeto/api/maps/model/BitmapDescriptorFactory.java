/*
 * Each method gets a descriptor from the SDK's BitmapDescriptorFactory and wraps it, since
 * BitmapDescriptor's constructor is package-private. The result is used by MarkerOptions.icon or
 * Marker.setIcon.
 */
package com.velmeto.api.maps.model;

import android.graphics.Bitmap;

/**
 * Makes marker images from drawable resources or bitmaps.
 */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(resourceId));
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(image));
    }
}
