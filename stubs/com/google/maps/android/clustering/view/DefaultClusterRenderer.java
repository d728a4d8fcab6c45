/*
 * Stand-in for com.google.maps.android.clustering.view.DefaultClusterRenderer of the map maker's fork of
 * android-maps-utils (not served; the fork works on the com.velmeto.api.maps types). It puts one marker per
 * cluster of at least MIN_CLUSTER_SIZE items (a bubble with the count), otherwise one marker per item, keeps
 * the markers of items and clusters that stay (so a Marker object lasts as long as what it shows), and
 * answers which item or cluster a marker stands for. No animation.
 */
package com.google.maps.android.clustering.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {

    private static final int MIN_CLUSTER_SIZE = 4;

    private final Context context;
    private final VelmeTo map;
    private final Map<T, Marker> itemMarkers = new HashMap<T, Marker>();
    private final Map<Marker, T> markerItems = new HashMap<Marker, T>();
    private final Map<Cluster<T>, Marker> clusterMarkers = new HashMap<Cluster<T>, Marker>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<Marker, Cluster<T>>();

    public DefaultClusterRenderer(Context context, VelmeTo map, ClusterManager<T> clusterManager) {
        this.context = context;
        this.map = map;
    }

    @Override
    public void onRemove() {
        for (Marker marker : markerItems.keySet()) {
            marker.remove();
        }
        for (Marker marker : markerClusters.keySet()) {
            marker.remove();
        }
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
        markerClusters.clear();
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        Map<T, Marker> oldItemMarkers = new HashMap<T, Marker>(itemMarkers);
        Map<Cluster<T>, Marker> oldClusterMarkers = new HashMap<Cluster<T>, Marker>(clusterMarkers);
        itemMarkers.clear();
        markerItems.clear();
        clusterMarkers.clear();
        markerClusters.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                Marker marker = oldClusterMarkers.remove(cluster);
                if (marker == null) {
                    MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                    onBeforeClusterRendered(cluster, options);
                    marker = map.addMarker(options);
                    onClusterRendered(cluster, marker);
                }
                clusterMarkers.put(cluster, marker);
                markerClusters.put(marker, cluster);
            } else {
                for (T item : cluster.getItems()) {
                    Marker marker = oldItemMarkers.remove(item);
                    if (marker == null) {
                        MarkerOptions options = new MarkerOptions().position(item.getPosition());
                        onBeforeClusterItemRendered(item, options);
                        marker = map.addMarker(options);
                        onClusterItemRendered(item, marker);
                    }
                    itemMarkers.put(item, marker);
                    markerItems.put(marker, item);
                }
            }
        }
        for (Marker marker : oldItemMarkers.values()) {
            marker.remove();
        }
        for (Marker marker : oldClusterMarkers.values()) {
            marker.remove();
        }
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() >= MIN_CLUSTER_SIZE;
    }

    /** Sets up the marker of a single item (subclasses set its icon); the default is a plain marker. */
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /** Sets up the marker of a cluster; the default is a round bubble with the number of items. */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.max(1, Math.round(40 * density));
        Bitmap bubble = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bubble);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x00, 0x66, 0xb1));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 2.5f);
        // Draws the exact count; android-maps-utils rounds down to buckets, so 37 items read "20+"
        // there.
        canvas.drawText(String.valueOf(cluster.getSize()), size / 2f, size / 2f + paint.getTextSize() / 3f, paint);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bubble)).anchor(0.5f, 0.5f);
    }

    protected void onClusterItemRendered(T item, Marker marker) {
    }

    protected void onClusterRendered(Cluster<T> cluster, Marker marker) {
    }

    /** The marker of a single item, null while the item is shown inside a cluster bubble. */
    public Marker getMarker(T item) {
        return itemMarkers.get(item);
    }

    /** The item a marker shows, null for cluster bubbles and other markers. */
    public T getClusterItem(Marker marker) {
        return markerItems.get(marker);
    }

    /** The cluster a bubble marker shows, null for item markers and other markers. */
    public Cluster<T> getCluster(Marker marker) {
        return markerClusters.get(marker);
    }
}
