/*
 * Stand-in for com.google.maps.android.clustering.view.ClusterRenderer of the map maker's fork of
 * android-maps-utils (not served; the fork works on the com.velmeto.api.maps types): shows clusters on the map.
 */
package com.google.maps.android.clustering.view;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {

    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    void onRemove();
}
