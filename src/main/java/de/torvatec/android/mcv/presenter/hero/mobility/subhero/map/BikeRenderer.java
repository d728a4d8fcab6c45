package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;

import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.MarkerOptions;

import de.torvatec.android.mcv.R;

/**
 * Shows the bike groups: a bike pin with the group's name per group, count bubbles for clusters.
 */
public class BikeRenderer extends DefaultClusterRenderer<BikeClusterItem> {

    private final float anchorU;
    private final float anchorV;

    public BikeRenderer(Context context, VelmeTo map, ClusterManager<BikeClusterItem> clusterManager, float anchorU, float anchorV) {
        super(context, map, clusterManager);
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    @Override
    protected void onBeforeClusterItemRendered(BikeClusterItem item, MarkerOptions markerOptions) {
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_hero_mobility_bike_rentable))
                .anchor(anchorU, anchorV)
                .title(item.getName());
    }
}
