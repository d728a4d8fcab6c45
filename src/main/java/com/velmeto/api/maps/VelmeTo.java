/*
 * Wraps one GoogleMap. Options and updates going in are converted to SDK types with toGoogle, and
 * SDK results and callback arguments coming out are wrapped in this package's model types. The
 * markers registry is shared with every Marker created here and maps each SDK marker to its
 * wrapper, so callbacks can return the object that addMarker returned. Marker.remove and clear
 * keep the registry in step. Each listener setter accepts null to unregister.
 */
package com.velmeto.api.maps;

import android.location.Location;

import com.google.android.gms.maps.GoogleMap;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.Marker;
import com.velmeto.api.maps.model.MarkerOptions;
import com.velmeto.api.maps.model.Polygon;
import com.velmeto.api.maps.model.PolygonOptions;
import com.velmeto.api.maps.model.Polyline;
import com.velmeto.api.maps.model.PolylineOptions;
import com.velmeto.api.maps.model.TileOverlay;
import com.velmeto.api.maps.model.TileOverlayOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * The map, over the Google map. Each marker has one {@link Marker} object, handed out by addMarker and again
 * to the listeners. Map types: 0 none, 1 normal, 2 satellite, 4 hybrid.
 */
public class VelmeTo {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final GoogleMap map;
    /**
     * Entries are added by the Marker constructor and removed by Marker.remove or clear. Without
     * this registry a click callback would get a new wrapper, and comparing it by identity with
     * the object from addMarker would fail.
     */
    private final Map<com.google.android.gms.maps.model.Marker, Marker> markers =
            new HashMap<com.google.android.gms.maps.model.Marker, Marker>();
    private final UiSettings uiSettings;

    /**
     * Package-private; SupportMapFragment.getMap builds one per MapView map. The UiSettings
     * wrapper is made once here and reused by getUiSettings.
     */
    VelmeTo(GoogleMap map) {
        this.map = map;
        uiSettings = new UiSettings(map.getUiSettings());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return CameraPosition.fromGoogle(map.getCameraPosition());
    }

    public void animateCamera(CameraUpdate update) {
        map.animateCamera(update.toGoogle());
    }

    public void moveCamera(CameraUpdate update) {
        map.moveCamera(update.toGoogle());
    }

    public Marker addMarker(MarkerOptions options) {
        // The Marker constructor puts the new wrapper into markers, so later callbacks for this
        // marker receive this same object.
        return new Marker(map.addMarker(options.toGoogle()), markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(map.addPolyline(options.toGoogle()));
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(map.addPolygon(options.toGoogle()));
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(map.addTileOverlay(options.toGoogle()));
    }

    /**
     * Empties the registry along with the map, so wrap no longer returns wrappers of the removed
     * markers.
     */
    public void clear() {
        map.clear();
        markers.clear();
    }

    public void setMapType(int type) {
        map.setMapType(type);
    }

    public int getMapType() {
        return map.getMapType();
    }

    public void setMyLocationEnabled(boolean enabled) {
        map.setMyLocationEnabled(enabled);
    }

    public Location getMyLocation() {
        return map.getMyLocation();
    }

    public Projection getProjection() {
        return new Projection(map.getProjection());
    }

    public void setOnCameraChangeListener(final OnCameraChangeListener listener) {
        // A null listener passes null to the SDK, which drops the earlier callback. Otherwise an
        // adapter converts each SDK position to this package's CameraPosition before calling the
        // listener.
        map.setOnCameraChangeListener(listener == null ? null : new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(com.google.android.gms.maps.model.CameraPosition position) {
                listener.onCameraChange(CameraPosition.fromGoogle(position));
            }
        });
    }

    public void setOnMapLongClickListener(final OnMapLongClickListener listener) {
        map.setOnMapLongClickListener(listener == null ? null : new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(com.google.android.gms.maps.model.LatLng point) {
                listener.onMapLongClick(LatLng.fromGoogle(point));
            }
        });
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        map.setOnMarkerClickListener(listener == null ? null : new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // The boolean goes back to the SDK unchanged. True marks the click as consumed, so
                // the SDK skips its default behaviour of moving the camera and showing the info
                // window.
                return listener.onMarkerClick(wrap(marker));
            }
        });
    }

    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        map.setOnMapLoadedCallback(listener == null ? null : new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                listener.onMapLoaded();
            }
        });
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        map.setOnInfoWindowClickListener(listener == null ? null : new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                listener.onInfoWindowClick(wrap(marker));
            }
        });
    }

    /**
     * Looks the SDK marker up in the registry. If there is no entry, it creates a new wrapper,
     * whose constructor registers it, so a second lookup for that marker returns the same object.
     */
    private Marker wrap(com.google.android.gms.maps.model.Marker marker) {
        Marker wrapper = markers.get(marker);
        return wrapper != null ? wrapper : new Marker(marker, markers);
    }
}
