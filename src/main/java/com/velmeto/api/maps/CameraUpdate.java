package com.velmeto.api.maps;

/**
 * A camera move, made by {@link CameraUpdateFactory}.
 */
public class CameraUpdate {

    private final com.google.android.gms.maps.CameraUpdate update;

    /**
     * Package-private: only CameraUpdateFactory makes these, and only VelmeTo unwraps them through
     * toGoogle.
     */
    CameraUpdate(com.google.android.gms.maps.CameraUpdate update) {
        this.update = update;
    }

    com.google.android.gms.maps.CameraUpdate toGoogle() {
        return update;
    }
}
