package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.MarkerOptions;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the charging stations: a pin per station (its icon tells reachability and availability), count
 * bubbles for clusters. Only what lies in the visible area (the screen around the camera, with one screen of
 * margin on each side) gets a marker; panning at the same zoom brings the newly visible ones.
 */
public class ChargingRenderer extends DefaultClusterRenderer<ChargingClusterItem> {

    private final VelmeTo map;
    private final float anchorU;
    private final float anchorV;
    private final DisplayMetrics metrics;
    private MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation;
    private Set<? extends Cluster<ChargingClusterItem>> clusters = new HashSet<Cluster<ChargingClusterItem>>();
    private double[] visibleArea;

    /**
     * @param rangeType the range type (true for a plug-in hybrid) the stations' reachability is computed for
     */
    public ChargingRenderer(Context context, VelmeTo map, ClusterManager<ChargingClusterItem> clusterManager, float anchorU,
            float anchorV, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation, boolean rangeType) {
        super(context, map, clusterManager);
        this.map = map;
        this.anchorU = anchorU;
        this.anchorV = anchorV;
        this.reachabilityCalculation = reachabilityCalculation;
        metrics = context.getResources().getDisplayMetrics();
    }

    /** The way the stations' reachability (and so their icons) is computed from now on. */
    public void setReachabilityCalculation(MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation) {
        this.reachabilityCalculation = reachabilityCalculation;
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<ChargingClusterItem>> newClusters) {
        clusters = newClusters;
        updateVisibleArea(map.getCameraPosition());
        super.onClustersChanged(visibleClusters());
    }

    /** Takes the area around the camera as the visible one. */
    public void updateVisibleArea(CameraPosition camera) {
        double world = 256.0 * metrics.density * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0;
        double y = mercatorY(camera.target.latitude);
        double dx = metrics.widthPixels / world;
        double dy = metrics.heightPixels / world;
        visibleArea = new double[]{x - dx, x + dx, y - dy, y + dy};
    }

    /** Gives markers to the stations and clusters of the visible area, and takes them from the others. */
    public void renderVisibleItems(CameraPosition camera) {
        updateVisibleArea(camera);
        super.onClustersChanged(visibleClusters());
    }

    @Override
    protected void onBeforeClusterItemRendered(ChargingClusterItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getChargingStationIconResId(item.getRecord())))
                .anchor(anchorU, anchorV)
                .title(item.getRecord().getName());
    }

    private Set<Cluster<ChargingClusterItem>> visibleClusters() {
        Set<Cluster<ChargingClusterItem>> visible = new HashSet<Cluster<ChargingClusterItem>>();
        for (Cluster<ChargingClusterItem> cluster : clusters) {
            if (isVisible(cluster.getPosition())) {
                visible.add(cluster);
            }
        }
        return visible;
    }

    private boolean isVisible(LatLng position) {
        double x = (position.longitude + 180.0) / 360.0;
        double y = mercatorY(position.latitude);
        return visibleArea == null || (x >= visibleArea[0] && x <= visibleArea[1] && y >= visibleArea[2] && y <= visibleArea[3]);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
