/*
 * Converts camera positions in both directions between this package and the SDK. VelmeTo uses
 * fromGoogle for getCameraPosition and camera-change callbacks, and CameraUpdateFactory uses
 * toGoogle.
 */
package com.velmeto.api.maps.model;

/**
 * Where the map camera looks: target, zoom, tilt and bearing.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    public com.google.android.gms.maps.model.CameraPosition toGoogle() {
        // target must be non-null here, because toGoogle is called on it.
        return new com.google.android.gms.maps.model.CameraPosition(target.toGoogle(), zoom, tilt, bearing);
    }

    public static CameraPosition fromGoogle(com.google.android.gms.maps.model.CameraPosition position) {
        // A null position comes back as null instead of throwing.
        return position == null ? null
                : new CameraPosition(LatLng.fromGoogle(position.target), position.zoom, position.tilt, position.bearing);
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
