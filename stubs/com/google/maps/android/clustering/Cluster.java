/*
 * Stand-in for com.google.maps.android.clustering.Cluster of the map maker's fork of android-maps-utils
 * (not served; the fork works on the com.velmeto.api.maps types): items shown together at one position.
 */
package com.google.maps.android.clustering;

import com.velmeto.api.maps.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();

    int getSize();
}
