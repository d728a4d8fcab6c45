/*
 * Collects marker settings in one SDK MarkerOptions. Each setter writes into it and returns this
 * for chaining, and VelmeTo.addMarker passes toGoogle's result to the SDK.
 */
package com.velmeto.api.maps.model;

/**
 * The description of a marker to add to a map.
 */
public class MarkerOptions {

    private final com.google.android.gms.maps.model.MarkerOptions options =
            new com.google.android.gms.maps.model.MarkerOptions();

    public MarkerOptions position(LatLng position) {
        options.position(position.toGoogle());
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        // A null icon is passed on as null instead of throwing, unlike position, which
        // dereferences its argument.
        options.icon(icon == null ? null : icon.toGoogle());
        return this;
    }

    public MarkerOptions title(String title) {
        options.title(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        options.snippet(snippet);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        options.anchor(u, v);
        return this;
    }

    public com.google.android.gms.maps.model.MarkerOptions toGoogle() {
        return options;
    }
}
