/*
 * Stand-in for com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator of the map maker's fork
 * of android-maps-utils (not served; the fork works on the com.velmeto.api.maps types): keeps the clusters
 * of each whole zoom level of the wrapped algorithm until the items change.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {

    private final Algorithm<T> algorithm;
    private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<Integer, Set<? extends Cluster<T>>>();

    public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void addItem(T item) {
        algorithm.addItem(item);
        cache.clear();
    }

    @Override
    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
        cache.clear();
    }

    @Override
    public void removeItem(T item) {
        algorithm.removeItem(item);
        cache.clear();
    }

    @Override
    public void clearItems() {
        algorithm.clearItems();
        cache.clear();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        int level = (int) Math.floor(zoom);
        Set<? extends Cluster<T>> clusters = cache.get(level);
        // Only this level is computed; android-maps-utils also precaches the neighbouring levels
        // on background threads.
        if (clusters == null) {
            clusters = algorithm.getClusters(level);
            cache.put(level, clusters);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return algorithm.getItems();
    }
}
