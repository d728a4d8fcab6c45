/*
 * Stand-in for com.google.android.gms.maps.Projection (Google Play services maps, not served by Maven):
 * converts between screen pixels of the map view and positions, in the Web-Mercator projection of a camera
 * (256 dp world at zoom 0, rotated by the bearing; tilt is not modelled).
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom, density);
        double dx = point.x - width / 2.0;
        double dy = point.y - height / 2.0;
        double b = Math.toRadians(camera.bearing);
        double wx = mercatorX(camera.target.longitude) * world + dx * Math.cos(b) - dy * Math.sin(b);
        double wy = mercatorY(camera.target.latitude) * world + dx * Math.sin(b) + dy * Math.cos(b);
        return new LatLng(latitudeOf(wy / world), wx / world * 360.0 - 180.0);
    }

    static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** 0 at 180 degrees west, 1 at 180 degrees east. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the top (north) of the Mercator world, 1 at the bottom. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }
}
