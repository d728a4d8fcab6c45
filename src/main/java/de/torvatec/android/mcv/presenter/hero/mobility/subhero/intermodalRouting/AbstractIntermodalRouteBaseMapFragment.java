/*
 * Draws an intermodal route on an embedded map. Subclasses supply the route points, the marker
 * texts and the end icon through the abstract methods, and drawRoute turns them into a start pin,
 * an end pin, a blue polyline and a camera move that fits the whole route. The map is looked up
 * once in onActivityCreated. Nothing is drawn while that lookup has found no map. The user's
 * location layer is on while the fragment is resumed and off while it is paused.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.SupportMapFragment;
import com.velmeto.api.maps.model.BitmapDescriptor;
import com.velmeto.api.maps.model.BitmapDescriptorFactory;
import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.maps.model.LatLngBounds;
import com.velmeto.api.maps.model.MarkerOptions;
import com.velmeto.api.maps.model.PolylineOptions;

import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

public abstract class AbstractIntermodalRouteBaseMapFragment extends McvBaseSupportFragment {

    /**
     * Null until onActivityCreated finds the map fragment and it returns a map. zoomToRoute uses
     * it unchecked, but drawRoute only calls it after its own null check.
     */
    VelmeTo map;
    /**
     * Stored for subclasses; nothing in this class reads poi or position itself.
     */
    protected Poi poi;
    protected VehicleStatus.Position position;
    /**
     * Only stored and exposed through isShowRoute and setShowRoute; drawRoute draws whatever its
     * value.
     */
    private boolean showRoute = false;
    /**
     * Points from the latest drawRoute call. The first point gets the start pin and the last gets
     * the end pin. All of them feed the polyline and the zoom bounds.
     */
    private List<GeoPosition> routePositions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.subhero_mobility_intermodalrouting_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the map fragment is not found, or getMap returns null, map stays null and later
        // drawRoute calls draw nothing.
        SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(ViewIds.mapRouting);
        if (mapFragment != null) {
            map = mapFragment.getMap();
        }

        if (map != null) {
            // Compass, location button and rotation gestures are switched off, while the location
            // layer is switched on; onResume and onPause keep toggling that layer.
            map.getUiSettings().setCompassEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.setMyLocationEnabled(true);

            VehicleList.Vehicle selectedVehicle = CommunicationManager.getInstance(getActivity()).getSelectedVehicle();
            if (selectedVehicle != null && selectedVehicle.getOnlineSearchMode() != null
                    && AppSettings.isSupported(selectedVehicle)) {
                // nothing is done here
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (map != null) {
            map.setMyLocationEnabled(false);
        }
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public void setPosition(VehicleStatus.Position position) {
        this.position = position;
    }

    public boolean isShowRoute() {
        return showRoute;
    }

    public void setShowRoute(boolean showRoute) {
        this.showRoute = showRoute;
    }

    /**
     * Supplies the route points; a null or empty list makes drawRoute return without touching the
     * map.
     */
    protected abstract List<GeoPosition> registerAllListeners();

    /**
     * Its result becomes the start pin title; null or empty leaves the start pin untitled.
     */
    protected abstract String unregisterAllListeners();

    protected abstract String getEndTitle();

    protected abstract String getEndSnippet();

    /**
     * Null selects the default destination pin drawable.
     */
    protected abstract BitmapDescriptor getEndIcon();

    /**
     * True anchors the end icon at its centre (0.5, 0.5); false leaves the anchor unset.
     */
    protected abstract boolean isEndIconCentered();


    /**
     * Rebuilds the map from scratch on each call. For points A, B, C: the map is cleared, a start
     * pin goes on A and an end pin on C, the camera fits A, B and C, and a blue line joins A, B
     * and C in order. With a single point, both pins sit on the same spot.
     */
    public void drawRoute() {
        routePositions = registerAllListeners();
        if (hasRoutePositions() && map != null) {
            // Clearing first removes the pins and line of any earlier drawing, so repeated calls
            // do not pile up markers.
            clearMap();

            final GeoPosition firstRoutePos = routePositions.get(0);
            final GeoPosition lastRoutePos = routePositions.get(routePositions.size() - 1);

            final double startLat = firstRoutePos.getLatitude();
            final double startLon = firstRoutePos.getLongitude();
            double endLat = lastRoutePos.getLatitude();
            double endLon = lastRoutePos.getLongitude();

            MarkerOptions startMarker = new MarkerOptions();
            startMarker.position(new LatLng(startLat, startLon));

            startMarker.icon(BitmapDescriptorFactory.fromResource(DrawableIds.pin_subhero_mobility_routing_starting_point));

            String startTitle = unregisterAllListeners();
            if (startTitle != null && startTitle.length() > 0) {
                startMarker.title(startTitle);
            }
            map.addMarker(startMarker);


            MarkerOptions endMarker = new MarkerOptions();
            endMarker.position(new LatLng(endLat, endLon));
            final BitmapDescriptor endIcon = getEndIcon();
            if (endIcon == null) {
                endMarker.icon(BitmapDescriptorFactory.fromResource(DrawableIds.pin_subhero_mobility_routing_final_destination));
            } else {
                endMarker.icon(endIcon);
            }
            if (isEndIconCentered()) {
                endMarker.anchor(0.5f, 0.5f); // center anchor
            }
            final String endTitle = getEndTitle();
            if (endTitle != null && endTitle.length() > 0) {
                endMarker.title(endTitle);
            }
            final String endSnippet = getEndSnippet();
            if (endSnippet != null && endSnippet.length() > 0) {
                endMarker.snippet(endSnippet);
            }

            map.addMarker(endMarker);

            zoomToRoute();
            drawPolyline(routePositions);
        }
    }

    private void drawPolyline(final List<GeoPosition> routePositions) {
        if (routePositions == null || routePositions.size() == 0) {
            return;
        }

        final PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        for (GeoPosition position : routePositions) {
            polylineOptions.add(new LatLng(position.getLatitude(), position.getLongitude()));
        }

        if (map != null) {
            map.addPolyline(polylineOptions);
        }
    }

    private boolean hasRoutePositions() {
        return routePositions != null && routePositions.size() != 0;
    }

    private void clearMap() {
        if (map != null) {
            map.clear();
        }

    }

    /**
     * Fits the camera to the bounding box of every route point, with 160 as the padding argument.
     * If animateCamera throws IllegalStateException, the bounds already built go to a layout
     * listener so the same move can be retried.
     */
    private void zoomToRoute() {
        LatLngBounds zoomBounds;
        if (routePositions != null) {
            // ZoomToRouteListener repeats this value as a literal; change both together.
            final int MARGIN = 160;
            LatLngBounds.Builder builder = LatLngBounds.builder();

            for (GeoPosition pos : routePositions) {
                final LatLng latLng = new LatLng(pos.getLatitude(), pos.getLongitude());
                builder.include(latLng);
            }
            zoomBounds = builder.build();
            try {
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(zoomBounds, MARGIN));
            } catch (IllegalStateException e) {
                // if map is not laid out yet, set listener when layout is finished
                final View mapView = getView();
                if (mapView.getViewTreeObserver().isAlive()) {
                    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ZoomToRouteListener(this, mapView, zoomBounds));
                }
            }
        }
    }

    /** Zooms to the route once the map view has been laid out. */
    private static class ZoomToRouteListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final AbstractIntermodalRouteBaseMapFragment fragment;
        private final View mapView;
        private final LatLngBounds bounds;

        ZoomToRouteListener(AbstractIntermodalRouteBaseMapFragment fragment, View mapView, LatLngBounds bounds) {
            this.fragment = fragment;
            this.mapView = mapView;
            this.bounds = bounds;
        }

        @Override
        public void onGlobalLayout() {
            // Removing itself first means the listener acts only on the first layout pass after it
            // was added.
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Reads the fragment's map at layout time, so if the map is null by then, the zoom is
            // skipped.
            if (fragment.map != null) {
                fragment.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 160));
            }
        }
    }
}
