/*
 * Reverse-geocodes one position in the background and reports the outcome on the main thread.
 * doInBackground asks for at most one result and stores any exception in error. onPostExecute then
 * calls onFailure if error is set, and otherwise onAddressEncoded with the first address or null.
 */
package com.velmeto.api.services.googlemap;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.services.OnGeoCoderListener;

import java.util.List;

/**
 * Looks up the address of a position with android.location.Geocoder in the background and hands it (or null)
 * to the listener's onAddressEncoded, or the error to onFailure.
 */
public class FromLocationTask extends AsyncTask<LatLng, Void, Address> {

    private final Context context;
    private final OnGeoCoderListener listener;
    /**
     * Written in doInBackground and read in onPostExecute. AsyncTask orders the two calls, so the
     * value set in the background is visible there.
     */
    private Exception error;

    public FromLocationTask(Context context, OnGeoCoderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Address doInBackground(LatLng... params) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(params[0].latitude, params[0].longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        if (listener == null) {
            return;
        }
        if (error != null) {
            listener.onFailure(error);
        } else {
            listener.onAddressEncoded(address);
        }
    }
}
