/*
 * Stand-in for com.google.maps.android.clustering.algo.Algorithm of the map maker's fork of
 * android-maps-utils (not served; the fork works on the com.velmeto.api.maps types): keeps the items and
 * groups them into clusters for a zoom level.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.Set;

public interface Algorithm<T extends ClusterItem> {

    void addItem(T item);

    void addItems(Collection<T> items);

    void removeItem(T item);

    void clearItems();

    Set<? extends Cluster<T>> getClusters(double zoom);

    Collection<T> getItems();
}
