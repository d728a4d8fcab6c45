package com.velmeto.api.services;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.velmeto.api.services.googlemap.GoogleGeoCoder;

import java.io.IOException;
import java.util.List;

/**
 * The geocoder of the app, on the Google geocoder.
 */
public class GeoCoder implements IGeoCoder {

    private final IGeoCoder geoCoder;

    public GeoCoder(Context context) {
        // Every instance call goes to the Google geocoder; only the static lookup below runs here.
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

    /** The first place found for an address text (android.location.Geocoder), or null; on the calling thread. */
    public static Address getFromLocationName(Context context, String name) throws IOException {
        // Blocks until the lookup returns, so call it off the main thread, as FromLocationNameTask
        // does. An IOException passes to the caller.
        List<Address> addresses = new Geocoder(context).getFromLocationName(name, 1);
        // At most one match is asked for; a null or empty list gives null.
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }
}
