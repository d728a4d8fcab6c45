package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.CameraPosition;
import com.velmeto.api.maps.model.Marker;

import de.torvatec.android.mcv.AppComponentHolder;

/**
 * Camera moves of the map screen. Before the camera moves to a selected marker the camera is saved, so that
 * back can restore it; when the user moves the map himself, the saved camera is dropped.
 */
public final class MapCameraHelper {

    /** Below this zoom the map shows (nearly) the whole world: it has not been placed yet. */
    private static final float MIN_DETAIL_ZOOM = 5f;

    /**
     * Static, so one saved camera, selection and move flag serve every map that uses this helper.
     */
    private static CameraPosition savedCamera;
    private static Marker selectedMarker;
    private static boolean ownMove;

    private MapCameraHelper() {
    }

    /** The zoom to keep when moving the camera: the current one, or the saved zoom while the map is not placed yet. */
    public static float getZoom(VelmeTo map) {
        // A null map counts as zoom 0 and so gets the stored zoom. For example, zoom 3 gives the
        // stored zoom, and zoom 12 stays 12.
        float zoom = map == null ? 0 : map.getCameraPosition().zoom;
        return zoom < MIN_DETAIL_ZOOM ? AppComponentHolder.getInstance().getZoom() : zoom;
    }

    public static void setSelectedMarker(Marker marker) {
        selectedMarker = marker;
    }

    /** Centres the marker, keeping the zoom. */
    public static void moveToMarker(VelmeTo map, Marker marker) {
        saveCamera(map);
        // The map must not be null here, although getZoom accepts null.
        move(map, new CameraPosition(marker.getPosition(), getZoom(map), map.getCameraPosition().tilt,
                map.getCameraPosition().bearing));
    }

    /** Centres the marker at the given zoom. */
    public static void zoomToMarker(VelmeTo map, Marker marker, float zoom) {
        saveCamera(map);
        move(map, new CameraPosition(marker.getPosition(), zoom, map.getCameraPosition().tilt,
                map.getCameraPosition().bearing));
    }

    /** One zoom step in, e.g. on a cluster bubble that has just been centred. */
    public static void zoomIn(VelmeTo map) {
        saveCamera(map);
        ownMove = true;
        map.animateCamera(CameraUpdateFactory.zoomIn());
    }

    /** Back to the camera from before the marker selection, and the selection ends. */
    public static void restoreCamera(VelmeTo map) {
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        if (map != null && savedCamera != null) {
            move(map, savedCamera);
        }
        // Dropped even without a map, so the next selection saves a fresh camera.
        savedCamera = null;
    }

    /** To be called on every camera change: a change that this helper did not ask for is the user's. */
    public static void onCameraChanged() {
        // Each own move absorbs exactly one camera change; every further change counts as the
        // user's and drops the saved camera.
        if (ownMove) {
            ownMove = false;
        } else {
            savedCamera = null;
        }
    }

    private static void saveCamera(VelmeTo map) {
        // Only the first camera of a chain of moves is kept, so a series of marker selections
        // still returns to where the user was.
        if (savedCamera == null) {
            savedCamera = map.getCameraPosition();
        }
    }

    private static void move(VelmeTo map, CameraPosition position) {
        // Set before the animation starts, so the change it causes is not taken for the user's in
        // onCameraChanged.
        ownMove = true;
        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }
}
