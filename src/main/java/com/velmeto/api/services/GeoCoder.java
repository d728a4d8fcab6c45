package com.velmeto.api.services;

import android.content.Context;

import com.velmeto.api.services.googlemap.GoogleGeoCoder;

/**
 * The geocoder of the app, on the Google geocoder.
 */
public class GeoCoder implements IGeoCoder {

    private final IGeoCoder geoCoder;

    public GeoCoder(Context context) {
        geoCoder = new GoogleGeoCoder(context);
    }

    @Override
    public void getFromLocationAsyn(double latitude, double longitude) {
        geoCoder.getFromLocationAsyn(latitude, longitude);
    }

    @Override
    public void getFromLocationNameAsyn(String name, int maxResults) {
        geoCoder.getFromLocationNameAsyn(name, maxResults);
    }

    @Override
    public void setOnGeoCoderListener(OnGeoCoderListener listener) {
        geoCoder.setOnGeoCoderListener(listener);
    }
}
