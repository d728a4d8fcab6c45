/*
 * Builds this package's CameraUpdate objects. Each method converts its arguments to the map SDK's
 * types with toGoogle, calls the SDK factory method of the same name and wraps the result. Nothing
 * moves the camera here: a VelmeTo applies the update through moveCamera or animateCamera.
 */
package com.velmeto.api.maps;

import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.LatLngBounds;

/**
 * Makes camera moves.
 */
public final class CameraUpdateFactory {

    /**
     * Private, so the class offers only its static factories.
     */
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(position.toGoogle()));
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(target.toGoogle()));
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(target.toGoogle(), zoom));
    }

    /** Shows the bounds with padding pixels around; applying it throws IllegalStateException before the map is laid out. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(bounds.toGoogle(), padding));
    }

    /**
     * Takes no target or level: the zoom change is relative to the camera at the moment the update
     * is applied.
     */
    public static CameraUpdate zoomIn() {
        return new CameraUpdate(com.google.android.gms.maps.CameraUpdateFactory.zoomIn());
    }
}
