/*
 * Stand-in for com.google.maps.android.clustering.ClusterManager of the map maker's fork of
 * android-maps-utils (not served; this fork takes a com.velmeto.api.maps.VelmeTo). It keeps the items in its
 * algorithm and, on cluster() or when the camera's zoom changes, has the renderer show the clusters of the
 * current zoom (at once, on the calling thread).
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.Marker;

import java.util.Collection;

public class ClusterManager<T extends ClusterItem> implements VelmeTo.OnCameraChangeListener, VelmeTo.OnInfoWindowClickListener {

    private final VelmeTo map;
    private Algorithm<T> algorithm;
    private ClusterRenderer<T> renderer;
    private CameraPosition previousCameraPosition;

    public ClusterManager(Context context, VelmeTo map) {
        this.map = map;
        algorithm = new PreCachingAlgorithmDecorator<T>(new GridBasedAlgorithm<T>());
        renderer = new DefaultClusterRenderer<T>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> newRenderer) {
        renderer.onRemove();
        renderer = newRenderer;
        cluster();
    }

    public void setAlgorithm(Algorithm<T> newAlgorithm) {
        newAlgorithm.addItems(algorithm.getItems());
        algorithm = newAlgorithm;
        cluster();
    }

    public void addItem(T item) {
        algorithm.addItem(item);
    }

    public void addItems(Collection<T> items) {
        algorithm.addItems(items);
    }

    public void removeItem(T item) {
        algorithm.removeItem(item);
    }

    public void clearItems() {
        algorithm.clearItems();
    }

    /** Shows the clusters for the camera's current zoom. */
    public void cluster() {
        // Clusters and renders before returning; android-maps-utils runs the clustering in a
        // background task and renders afterwards.
        renderer.onClustersChanged(algorithm.getClusters(map.getCameraPosition().zoom));
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (renderer instanceof VelmeTo.OnCameraChangeListener) {
            ((VelmeTo.OnCameraChangeListener) renderer).onCameraChange(position);
        }
        if (previousCameraPosition == null || previousCameraPosition.zoom != position.zoom) {
            previousCameraPosition = position;
            cluster();
        }
    }

    /** The app sets no action for taps on the info windows of clustered markers, so the tap ends here. */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }
}
