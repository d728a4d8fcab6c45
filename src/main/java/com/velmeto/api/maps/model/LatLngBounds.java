/*
 * Builds bounds by feeding points into the SDK's LatLngBounds builder. It then wraps the built SDK
 * bounds and copies their corners into this package's LatLng fields once.
 */
package com.velmeto.api.maps.model;

/**
 * The rectangle spanned by a south-west and a north-east corner.
 */
public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;
    private final com.google.android.gms.maps.model.LatLngBounds bounds;

    LatLngBounds(com.google.android.gms.maps.model.LatLngBounds bounds) {
        this.bounds = bounds;
        // These are copies: changing their latitude or longitude does not alter the SDK bounds
        // returned by toGoogle.
        southwest = LatLng.fromGoogle(bounds.southwest);
        northeast = LatLng.fromGoogle(bounds.northeast);
    }

    public static Builder builder() {
        return new Builder();
    }

    public com.google.android.gms.maps.model.LatLngBounds toGoogle() {
        return bounds;
    }

    public static class Builder {
        private final com.google.android.gms.maps.model.LatLngBounds.Builder builder =
                com.google.android.gms.maps.model.LatLngBounds.builder();

        public Builder include(LatLng point) {
            // point must be non-null. Each call widens the pending bounds so they contain it.
            builder.include(point.toGoogle());
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(builder.build());
        }
    }
}
