/*
 * Stand-in for com.google.maps.android.clustering.algo.StaticCluster of the map maker's fork of
 * android-maps-utils (not served; the fork works on the com.velmeto.api.maps types): a cluster with a fixed
 * position and its items; equal clusters hold the same items at the same position.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.velmeto.api.maps.model.LatLng;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class StaticCluster<T extends ClusterItem> implements Cluster<T> {

    private final LatLng position;
    private final Set<T> items = new LinkedHashSet<T>();

    public StaticCluster(LatLng position) {
        this.position = position;
    }

    public boolean add(T item) {
        return items.add(item);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }

    @Override
    public int getSize() {
        return items.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StaticCluster)) {
            return false;
        }
        StaticCluster<?> other = (StaticCluster<?>) o;
        return position.equals(other.position) && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return position.hashCode() * 31 + items.hashCode();
    }

    @Override
    public String toString() {
        return "StaticCluster{position=" + position + ", size=" + items.size() + "}";
    }
}
