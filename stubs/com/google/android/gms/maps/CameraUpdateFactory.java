/*
 * Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Play services maps, not served by
 * Maven): makes camera moves; zoom stays between GoogleMap's minimum and maximum zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These factory methods work without any prior setup, unlike Play services, where they fail until
 * a map is ready or MapsInitializer has been called.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(target, clamp(zoom), current.tilt, current.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, clamp(current.zoom + 1), current.tilt, current.bearing);
            }
        };
    }

    /**
     * The camera that shows the bounds with the given padding (pixels) on each side, north up.
     * Like the real map, it throws IllegalStateException while the map view has no size yet.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                if (width <= 0 || height <= 0) {
                    throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                double x1 = Projection.mercatorX(bounds.southwest.longitude);
                double x2 = Projection.mercatorX(bounds.northeast.longitude);
                if (x2 < x1) {
                    x2 += 1;
                }
                double y1 = Projection.mercatorY(bounds.northeast.latitude);
                double y2 = Projection.mercatorY(bounds.southwest.latitude);
                double zoomX = zoomFor(x2 - x1, width - 2 * padding, density);
                double zoomY = zoomFor(y2 - y1, height - 2 * padding, density);
                LatLng center = new LatLng(Projection.latitudeOf((y1 + y2) / 2), ((x1 + x2) / 2) * 360.0 - 180.0);
                return new CameraPosition(center, clamp((float) Math.min(zoomX, zoomY)), 0, 0);
            }
        };
    }

    private static double zoomFor(double worldFraction, int pixels, float density) {
        if (worldFraction <= 0) {
            return GoogleMap.MAX_ZOOM;
        }
        return Math.log(Math.max(1, pixels) / (worldFraction * 256.0 * density)) / Math.log(2);
    }

    static float clamp(float zoom) {
        return Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
    }
}
