package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;

import com.velmeto.api.maps.CameraUpdate;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.LatLngBounds;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The single places on the map: the results of a local search (one of them can be selected), "extra"
 * markers of places shown from elsewhere, and the placeholder of a long press on the map.
 */
public class PoiMarkers {

    private static final int SELECTED_ICON = R.drawable.pin_subhero_mobility_routing_final_destination;

    private final VelmeTo map;
    private final float density;
    /**
     * Search results and handed-over Poi places. Only these can be selected and highlighted.
     */
    private final Map<Marker, PoiRecord> localPois = new HashMap<Marker, PoiRecord>();
    /**
     * Extra places and the long-press placeholder; the placeholder is also kept in its own field
     * so it can be replaced.
     */
    private final Map<Marker, AllPoiRecord> extraPois = new HashMap<Marker, AllPoiRecord>();
    private Marker placeholder;
    private Marker selected;

    public PoiMarkers(VelmeTo map, Context context) {
        this.map = map;
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Takes all these markers off the map. */
    public void clear() {
        // Results, extra markers and the placeholder all go, and the selection ends with the
        // results.
        clearResults();
        for (Marker marker : extraPois.keySet()) {
            marker.remove();
        }
        extraPois.clear();
        if (placeholder != null) {
            placeholder.remove();
            placeholder = null;
        }
    }

    /**
     * Shows the rows of a local search (Poi rows) instead of the former results; while the result list is
     * shown, the camera moves to take them in.
     *
     * @param searchMode the vehicle's search mode; the results of each mode are shown alike
     */
    public void showResults(Cursor cursor, Location myLocation, boolean resultsShown, String searchMode) {
        // Former results and the selection go before the new rows are added. Extra markers and the
        // placeholder stay.
        clearResults();
        // Rewinds so every row is shown even if the cursor has been read before.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            PoiRecord poi = PoiRecord.fromCursor(cursor);
            localPois.put(map.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLat(), poi.getLon()))
                    .icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getPoiIcon(poi)))
                    .title(poi.getName())
                    .snippet(poi.getFormattedAddress())), poi);
        }
        if (resultsShown) {
            zoomToResults(myLocation, true);
        }
    }

    /** Moves the camera so that the search results and the user's position are seen. */
    public void zoomToResults(Location myLocation, boolean animate) {
        // Without results the camera stays, even if the user's position is known.
        if (localPois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (Marker marker : localPois.keySet()) {
            bounds.include(marker.getPosition());
        }
        if (myLocation != null) {
            bounds.include(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        }
        CameraUpdate update;
        // If the bounds can't be applied, the camera only centres one result. Which one is
        // arbitrary, since the map keeps no order.
        try {
            // The 48 dp padding in pixels, e.g. 144 px at density 3.0.
            update = CameraUpdateFactory.newLatLngBounds(bounds.build(), Math.round(48 * density));
            move(update, animate);
        } catch (IllegalStateException e) {
            // the map is not laid out yet
            move(CameraUpdateFactory.newLatLng(localPois.keySet().iterator().next().getPosition()), animate);
        }
    }

    private void move(CameraUpdate update, boolean animate) {
        if (animate) {
            map.animateCamera(update);
        } else {
            map.moveCamera(update);
        }
    }

    /**
     * An extra marker for a place shown from a list or another screen.
     *
     * @param zoom the camera's zoom; the camera is left to the marker's selection
     */
    public Marker addMarker(AllPoiRecord poi, float zoom, Context context) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(poi.getLat(), poi.getLon()))
                .icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getIconResource(context, poi)))
                .title(poi.getName()));
        // Extra markers accumulate; only clear() takes them away.
        extraPois.put(marker, poi);
        return marker;
    }

    /** A marker for a place of the Poi table (e.g. one handed to the map screen); it acts like a search result. */
    public Marker addPoiMarker(PoiRecord poi) {
        Marker marker = map.addMarker(new MarkerOptions()
                .position(new LatLng(poi.getLat(), poi.getLon()))
                .icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getPoiIcon(poi)))
                .title(poi.getName())
                .snippet(poi.getFormattedAddress()));
        // Kept with the search results, so select can highlight it and the next showResults or
        // clear removes it.
        localPois.put(marker, poi);
        return marker;
    }

    /**
     * The placeholder place of a long press: stored as a PLACEHOLDER Poi (not linked to a search) with its
     * reachability from the vehicle's position and range, replacing the former placeholder.
     */
    public Marker addPositionMarker(LatLng point, double vehicleLatitude, double vehicleLongitude, int remainingRange,
            int maxRange, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation, boolean rangeType) {
        // Only the former placeholder's marker and its map entry go; the Poi row saved for it is
        // not touched here.
        if (placeholder != null) {
            extraPois.remove(placeholder);
            placeholder.remove();
        }
        // Five decimals of the position, e.g. "52.52000, 13.40500". Locale.US keeps the dot as the
        // decimal separator whatever the device language.
        String name = String.format(Locale.US, "%.5f, %.5f", point.latitude, point.longitude);
        PoiRecord poi = new PoiRecord();
        poi.setLocalSearchId(PoiHelper.TypePoi.UNLINKED_FROM_SEARCH.getValue());
        poi.setType(Poi.PoiType.PLACEHOLDER.name());
        poi.setName(name);
        poi.setLat(point.latitude);
        poi.setLon(point.longitude);
        // Computed once when the placeholder is made; later range changes do not update it.
        poi.setReachability(MobilityAlgorithm.calculateReachability(vehicleLatitude, vehicleLongitude, remainingRange,
                maxRange, point.latitude, point.longitude, reachabilityCalculation, rangeType, null).getReachability());
        poi.setUpdated(System.currentTimeMillis());
        // The saved row's id becomes both record id and orig id of the extra record, linking the
        // marker to the stored Poi.
        long id = poi.save();

        AllPoiRecord extra = new AllPoiRecord();
        extra.setRecordId(id);
        extra.setOrigId(String.valueOf(id));
        extra.setType(Poi.PoiType.PLACEHOLDER.name());
        extra.setName(name);
        extra.setLat(point.latitude);
        extra.setLon(point.longitude);
        extra.setReachability(poi.getReachability());
        placeholder = map.addMarker(new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getPoiIcon(poi)))
                .title(name));
        extraPois.put(placeholder, extra);
        return placeholder;
    }

    /** The search result (or handed-over place) a marker shows, null for other markers. */
    public PoiRecord getLocalPoi(Marker marker) {
        return localPois.get(marker);
    }

    /** The extra place or placeholder a marker shows, null for other markers. */
    public AllPoiRecord getExtraPoi(Marker marker) {
        return extraPois.get(marker);
    }

    /** Highlights a search result's marker (and ends the highlight of the former one). */
    public void select(Marker marker) {
        // The former marker gets its own icon back only while it is still a result.
        if (selected != null && localPois.containsKey(selected)) {
            selected.setIcon(BitmapDescriptorFactory.fromResource(CcmIconHelper.getPoiIcon(localPois.get(selected))));
        }
        // A marker that is not a result (extra, placeholder or another kind) ends the selection
        // without highlighting anything.
        selected = localPois.containsKey(marker) ? marker : null;
        if (selected != null) {
            selected.setIcon(BitmapDescriptorFactory.fromResource(SELECTED_ICON));
            selected.showInfoWindow();
        }
    }

    private void clearResults() {
        for (Marker marker : localPois.keySet()) {
            marker.remove();
        }
        localPois.clear();
        // Cleared with the results, so select never resets the icon of a removed marker.
        selected = null;
    }
}
