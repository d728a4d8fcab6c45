package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import com.google.maps.android.clustering.ClusterItem;
import com.velmeto.api.maps.model.LatLng;

import de.torvatec.android.communicate.sqlite.BikegroupRecord;

/**
 * One bike group (rental station) on the map. Items of the same record row are equal, so a reload keeps
 * their markers.
 */
public class BikeClusterItem implements ClusterItem {

    private final long id;
    private final long number;
    private final String name;
    private final LatLng position;

    public BikeClusterItem(BikegroupRecord record) {
        id = record.getId();
        number = record.getNumber();
        name = record.getName();
        position = new LatLng(record.getLat(), record.getLon());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    /** The row id of the bike group record. */
    public long getId() {
        return id;
    }

    /** The bike group's number (the provider's station number). */
    public long getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BikeClusterItem && ((BikeClusterItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
