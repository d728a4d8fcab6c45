package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import com.google.maps.android.clustering.ClusterItem;
import com.velmeto.api.maps.model.LatLng;

import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;

/**
 * One charging station on the map, from a ChargingSmalls row. Items of the same row with the same
 * reachability and availability are equal, so a reload keeps their markers and a change gets a new icon.
 */
public class ChargingClusterItem implements ClusterItem {

    private final ChargingSmallRecord record;
    private final LatLng position;

    public ChargingClusterItem(ChargingSmallRecord record) {
        this.record = record;
        position = new LatLng(record.getLat(), record.getLon());
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    /** The row id (the charging station record's id). */
    public long getId() {
        return record.getId();
    }

    /** The charging station's own id (charginstationId). */
    public long getStationId() {
        return record.getChargingStationId();
    }

    public ChargingSmallRecord getRecord() {
        return record;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChargingClusterItem)) {
            return false;
        }
        ChargingSmallRecord other = ((ChargingClusterItem) o).record;
        return other.getId() == record.getId() && same(other.getReachability(), record.getReachability())
                && same(other.getAvailability(), record.getAvailability());
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        return (int) (record.getId() ^ (record.getId() >>> 32));
    }
}
