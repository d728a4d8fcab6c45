/*
 * Hosts a MapView as the fragment's view and wraps its GoogleMap lazily in a VelmeTo. The wrapper
 * is built on the first getMap call after onCreateView and dropped with the view. A recreated view
 * therefore gets a fresh wrapper and a fresh marker registry.
 */
package com.velmeto.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.MapView;

/**
 * A fragment showing a map (declarable as a &lt;fragment&gt; in layouts). {@link #getMap()} is null until the
 * fragment's view exists.
 */
public class SupportMapFragment extends Fragment {

    private MapView mapView;
    private VelmeTo map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.onCreate(savedInstanceState);
        // Clears any wrapper left from an earlier view, so getMap cannot hand out one bound to a
        // destroyed map.
        map = null;
        return mapView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = null;
        map = null;
    }

    public VelmeTo getMap() {
        if (map == null && mapView != null) {
            map = new VelmeTo(mapView.getMap());
        }
        return map;
    }
}
