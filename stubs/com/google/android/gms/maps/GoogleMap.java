/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, not served by Maven):
 * the map of a MapView as a renderer without drawing. It keeps the markers, lines, areas, tile layers, the
 * camera, the map type and the listeners, and calls the listeners back on the main thread as the real map
 * does. "My location" comes from the fused location stand-in (android.location.LocationManager).
 * performMarkerClick stands for the user tapping a drawn marker, getMarkers/getPolygons for what he sees.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    /** Map types: 0 none, 1 normal, 2 satellite, 3 terrain, 4 hybrid. */
    private static final int MAP_TYPE_NORMAL = 1;

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private GoogleApiClient locationClient;
    private boolean loaded;
    private boolean cameraChangePending;

    private OnCameraChangeListener cameraChangeListener;
    /**
     * Never called here, since no touch reaches this map; the real one reports long presses and
     * info-window taps.
     */
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        // Any thread may call this here; the real map throws IllegalStateException off the main
        // thread.
        camera = update.apply(camera, view.getWidth(), view.getHeight(), density());
        cameraChanged();
    }

    /** Moves the camera; the stand-in has no animation frames, the listener hears of the end position. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon(options, polygons);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return new TileOverlay(options, tileOverlays);
    }

    /** Removes all markers, lines, areas and tile layers. */
    public void clear() {
        markers.clear();
        polylines.clear();
        polygons.clear();
        tileOverlays.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked; the real map throws SecurityException without one.
        myLocationEnabled = enabled;
        if (enabled && locationClient == null) {
            locationClient = new GoogleApiClient.Builder(view.getContext()).addApi(LocationServices.API).build();
            locationClient.connect();
        }
    }

    /** The user's position while the my-location layer is on, otherwise null. */
    public Location getMyLocation() {
        return myLocationEnabled ? LocationServices.FusedLocationApi.getLastLocation(locationClient) : null;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), density());
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** The callback hears once when the map has been laid out (rendered) for the first time. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded) {
            postMapLoaded();
        }
    }

    // ---- what the user sees on the drawn map ----

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<Polygon>(polygons);
    }

    // ---- the user's touches ----

    /** A tap on a marker: the listener decides; without it (or when it returns false) the info window opens and the camera centres on the marker. */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    // ---- view side ----

    void onLaidOut() {
        if (!loaded) {
            loaded = true;
            if (mapLoadedCallback != null) {
                postMapLoaded();
            }
        }
    }

    private void postMapLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    private void cameraChanged() {
        if (!cameraChangePending) {
            cameraChangePending = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cameraChangePending = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(camera);
                    }
                }
            });
        }
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }
}
