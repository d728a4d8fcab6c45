/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not served by Maven):
 * a camera move, worked out against the camera and view size of the map it is applied to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
