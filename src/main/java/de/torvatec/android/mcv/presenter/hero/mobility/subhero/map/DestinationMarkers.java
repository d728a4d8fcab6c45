package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.database.Cursor;

import com.google.maps.android.clustering.ClusterManager;

import de.torvatec.android.communicate.sqlite.BikegroupRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bike groups of the map as cluster items (the map screen keeps them under this name): loads them from
 * a Bikegroups cursor into the cluster manager and finds them by record id.
 */
public class DestinationMarkers {

    /**
     * Always this item's items, so the cluster manager is the one place to change what is
     * clustered.
     */
    private final ClusterManager<BikeClusterItem> clusterManager;
    /**
     * Holds only the items of the last load, keyed by record id. If two rows share an id, this
     * keeps the later item while both are clustered.
     */
    private final Map<Long, BikeClusterItem> items = new HashMap<Long, BikeClusterItem>();

    public DestinationMarkers(ClusterManager<BikeClusterItem> clusterManager, Context context) {
        this.clusterManager = clusterManager;
    }

    /** Replaces the items with the cursor's rows and clusters them. */
    public void load(Cursor cursor) {
        List<BikeClusterItem> loaded = new ArrayList<BikeClusterItem>();
        items.clear();
        // Rewinds to before the first row, so every row is read even if the cursor has been moved
        // before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            BikeClusterItem item = new BikeClusterItem(BikegroupRecord.fromCursor(cursor));
            loaded.add(item);
            items.put(item.getId(), item);
        }
        // The former items leave the manager first. The new ones only show once cluster() has run.
        clusterManager.clearItems();
        clusterManager.addItems(loaded);
        clusterManager.cluster();
    }

    public void clear() {
        items.clear();
        clusterManager.clearItems();
        clusterManager.cluster();
    }

    /** The item of the bike group record with this id, null if it is not on the map. */
    public BikeClusterItem findItem(long id) {
        return items.get(id);
    }
}
