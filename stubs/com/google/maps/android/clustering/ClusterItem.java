/*
 * Stand-in for com.google.maps.android.clustering.ClusterItem of the map maker's fork of android-maps-utils
 * (not served; the fork works on the com.velmeto.api.maps types): a thing on the map that may be clustered.
 */
package com.google.maps.android.clustering;

import com.velmeto.api.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
