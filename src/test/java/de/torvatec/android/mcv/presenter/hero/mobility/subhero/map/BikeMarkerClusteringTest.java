package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.database.MatrixCursor;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.SupportMapFragment;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.Marker;

import de.torvatec.android.communicate.sqlite.BikegroupRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bike groups on the map, wired as McvMapActivity wires them: they cluster when zoomed out, uncluster when
 * zoomed in, and a tapped marker leads back to its bike group.
 */
@RunWith(RobolectricTestRunner.class)
public class BikeMarkerClusteringTest {

    @Test
    public void bikeGroupsClusterByZoomAndTappedMarkerFindsItsItem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(1);
        activity.setContentView(container);
        SupportMapFragment fragment = new SupportMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(1, fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        VelmeTo map = fragment.getMap();
        GoogleMap shownMap = ((MapView) ((ViewGroup) fragment.getView()).getChildAt(0)).getMap();

        ClusterManager<BikeClusterItem> manager = new ClusterManager<BikeClusterItem>(activity, map);
        BikeRenderer renderer = new BikeRenderer(activity, map, manager, 0.5f, 1f);
        manager.setRenderer(renderer);
        manager.setAlgorithm(new PreCachingAlgorithmDecorator<BikeClusterItem>(new GridBasedAlgorithm<BikeClusterItem>()));
        DestinationMarkers bikes = new DestinationMarkers(manager, activity);
        MatrixCursor cursor = new MatrixCursor(BikegroupRecord.projection);
        for (int i = 0; i < 5; i++) { // 5 stations 370 m apart
            cursor.addRow(new Object[]{i + 1, "Station " + i, 0, 3, 5, 0, 10, 2, 48.14, 11.59 + i * 0.005,
                    null, null, null, null, 0, "bikes", 100 + i, 0});
        }

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.14, 11.6), 10));
        bikes.load(cursor);
        assertEquals(1, shownMap.getMarkers().size());

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.14, 11.6), 17));
        manager.cluster();
        assertEquals(5, shownMap.getMarkers().size());
        Marker third = renderer.getMarker(bikes.findItem(3));
        bikes.load(cursor); // reloading keeps the markers
        assertSame(third, renderer.getMarker(bikes.findItem(3)));

        final Marker[] tapped = new Marker[1];
        map.setOnMarkerClickListener(new VelmeTo.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                tapped[0] = marker;
                return true;
            }
        });
        for (com.google.android.gms.maps.model.Marker shown : shownMap.getMarkers()) {
            if ("Station 2".equals(shown.getTitle())) {
                shownMap.performMarkerClick(shown);
            }
        }
        assertNotNull(tapped[0]);
        assertEquals(102, renderer.getClusterItem(tapped[0]).getNumber());
    }
}
