package com.velmeto.api.services.googlemap;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import com.velmeto.api.services.GeoCoder;
import com.velmeto.api.services.OnGeoCoderListener;

/**
 * Looks up the position of an address text ({@link GeoCoder#getFromLocationName}) in the background and hands the
 * first match (or null) to the listener's onGeocodeSearched, or the error to onFailure.
 */
public class FromLocationNameTask extends AsyncTask<String, Void, Address> {

    private final Context context;
    private final OnGeoCoderListener listener;
    private Exception error;

    public FromLocationNameTask(Context context, OnGeoCoderListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Address doInBackground(String... params) {
        try {
            return GeoCoder.getFromLocationName(context, params[0]);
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
            listener.onGeocodeSearched(address);
        }
    }
}
