/*
 * Hosts one fragment at a time in a single FrameLayout built in code, and records what the list
 * fragments report through their selection callbacks so tests can assert on the picks. show() puts
 * the arguments on the fragment, replaces the container's content and runs the transaction at
 * once, so the fragment's views exist when it returns. Each picked field holds only the latest
 * callback, starting as null or -1. POI selections are accepted but not recorded.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike.FragmentBikeList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.FragmentChargingStationList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.FragmentDestinationList;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.FragmentMapFavoriteList;

/**
 * Test host of the mobility list and detail fragments: a container and the selection callbacks that the map
 * screen implements, remembering what was picked.
 */
public class MobilityScreenHost extends FragmentActivity implements FragmentChargingStationList.ChargingStationListener,
        FragmentBikeList.BikeSelectionListener, FragmentDestinationList.DestinationSelectListener,
        FragmentMapFavoriteList.PoiSelectionListener {

    /**
     * Id given to the container in onCreate; show() replaces whatever fragment sits under this id,
     * so the activity must be created (as setup() does) before show is called.
     */
    static final int CONTAINER = 0x7f0fffff;

    public ChargingstationRecord pickedStation;
    public BikegroupRecord pickedBikeGroup;
    /**
     * Stays -1 until onDestinationSelected is called, so a test can tell "nothing picked" from a
     * real id.
     */
    public long pickedDestination = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER);
        setContentView(container);
    }

    public void show(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER, fragment).commit();
        // Without this the commit is only queued, and a findViewById right after show would not
        // yet find the fragment's views.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void onChargingStationPicked(ChargingstationRecord cs) {
        pickedStation = cs;
    }

    @Override
    public void onBikeGroupSelected(BikegroupRecord group) {
        pickedBikeGroup = group;
    }

    @Override
    public void onDestinationSelected(long id) {
        pickedDestination = id;
    }

    @Override
    public void onPoiSelected(AllPoiRecord poi) {
    }
}
