package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.database.Cursor;

import com.google.maps.android.clustering.ClusterManager;

import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The charging stations of the map as cluster items (the map screen keeps them under this name). Each load
 * adds the cursor's stations to those already shown (a station that comes again replaces its old item), until
 * clear(); items are found by the charging station record's id.
 */
public class BikeMarkers {

    private final ClusterManager<ChargingClusterItem> clusterManager;
    private final Map<Long, ChargingClusterItem> items = new HashMap<Long, ChargingClusterItem>();

    public BikeMarkers(ClusterManager<ChargingClusterItem> clusterManager, Context context, ChargingRenderer renderer) {
        this.clusterManager = clusterManager;
    }

    /** Adds the stations of a ChargingSmalls cursor and clusters. */
    public void load(Cursor cursor) {
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            ChargingClusterItem item = new ChargingClusterItem(ChargingSmallRecord.fromCursor(cursor));
            ChargingClusterItem old = items.put(item.getId(), item);
            if (old != null) {
                clusterManager.removeItem(old);
            }
            clusterManager.addItem(item);
        }
        clusterManager.cluster();
    }

    public void clear() {
        items.clear();
        clusterManager.clearItems();
        clusterManager.cluster();
    }

    public ChargingClusterItem findItem(long id) {
        return items.get(id);
    }

    /** By the id as text, e.g. the origId of an allPoi row of a charging station. */
    public ChargingClusterItem findItem(String id) {
        try {
            return findItem(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
