package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.database.Cursor;

import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;

import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The vehicle's last destinations on the map (the map screen keeps them under this name): one marker per
 * Poi row, and which record a marker shows.
 */
public class RangeSpiderMarkers {

    private final VelmeTo map;
    private final Map<Marker, PoiRecord> markers = new HashMap<Marker, PoiRecord>();

    public RangeSpiderMarkers(VelmeTo map, Context context) {
        this.map = map;
    }

    /** Replaces the markers with one per row of the cursor (rows without a position are left out). */
    public void load(Cursor cursor) {
        // Former markers go first, so an empty cursor leaves none.
        clear();
        // Rewinds so every row is read even if the cursor has been moved before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            PoiRecord poi = PoiRecord.fromCursor(cursor);
            // Only a row at exactly 0,0 counts as having no position. A point with just one zero
            // coordinate is kept.
            if (poi.getLat() != 0 || poi.getLon() != 0) {
                Marker marker = map.addMarker(new MarkerOptions()
                        .position(new LatLng(poi.getLat(), poi.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getPoiIcon(poi)))
                        .title(poi.getName())
                        .snippet(poi.getCity()));
                // Only rows that got a marker can be found by getPoi.
                markers.put(marker, poi);
            }
        }
    }

    public void clear() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
    }

    /** The last destination a marker shows, null for other markers. */
    public PoiRecord getPoi(Marker marker) {
        return markers.get(marker);
    }
}
