/*
 * Stand-in for com.google.maps.android.clustering.algo.GridBasedAlgorithm of the map maker's fork of
 * android-maps-utils (not served; the fork works on the com.velmeto.api.maps types): grid clustering. The
 * Mercator world is 256 units wide at zoom 0 and doubles with each whole zoom level; items in the same
 * square of GRID_SIZE units form one cluster, placed at their mean position.
 */
package com.google.maps.android.clustering.algo;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GridBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    private static final int GRID_SIZE = 100;

    private final Set<T> items = new LinkedHashSet<T>();

    @Override
    public void addItem(T item) {
        items.add(item);
    }

    @Override
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    @Override
    public void removeItem(T item) {
        items.remove(item);
    }

    @Override
    public void clearItems() {
        items.clear();
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        double cells = Math.pow(2, Math.floor(zoom)) * 256.0 / GRID_SIZE;
        Map<Long, List<T>> grid = new LinkedHashMap<Long, List<T>>();
        // Unlike android-maps-utils, which locks its item set while it builds the clusters, this
        // loop takes no lock.
        for (T item : items) {
            LatLng position = item.getPosition();
            long column = (long) Math.floor((position.longitude + 180.0) / 360.0 * cells);
            double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, position.latitude))));
            long row = (long) Math.floor((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * cells);
            Long key = column * 1000003L + row;
            List<T> cell = grid.get(key);
            if (cell == null) {
                cell = new ArrayList<T>();
                grid.put(key, cell);
            }
            cell.add(item);
        }
        Set<StaticCluster<T>> clusters = new HashSet<StaticCluster<T>>();
        for (List<T> cell : grid.values()) {
            double latitude = 0;
            double longitude = 0;
            for (T item : cell) {
                latitude += item.getPosition().latitude;
                longitude += item.getPosition().longitude;
            }
            // The cluster sits at the mean of its items' positions, unlike android-maps-utils,
            // which puts it at the centre of its grid cell.
            StaticCluster<T> cluster = new StaticCluster<T>(new LatLng(latitude / cell.size(), longitude / cell.size()));
            for (T item : cell) {
                cluster.add(item);
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }
}
