/*
 * Runs geocoding for the Google side as background tasks, one new task per call. Coordinates go to
 * FromLocationTask and names go to FromLocationNameTask, and each task is handed the current
 * listener.
 */
package com.velmeto.api.services.googlemap;

import android.content.Context;

import com.velmeto.api.maps.model.LatLng;
import com.velmeto.api.services.IGeoCoder;
import com.velmeto.api.services.OnGeoCoderListener;

public class GoogleGeoCoder implements IGeoCoder {

    private OnGeoCoderListener mGeoCoderListener;
    private Context mContext;

    public GoogleGeoCoder(Context context) {
        mContext = context;
    }

    @Override
    public void getFromLocationAsyn(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        // The listener is read when the call is made, so setOnGeoCoderListener must run first; a
        // later change does not reach a task that has already started.
        new FromLocationTask(mContext, mGeoCoderListener).execute(latLng);
    }

    @Override
    public void getFromLocationNameAsyn(String name, int address) {
        // Only the name is passed to the task; the int argument is not passed on.
        new FromLocationNameTask(mContext, mGeoCoderListener).execute(name);
    }

    @Override
    public void setOnGeoCoderListener(OnGeoCoderListener listener) {
        mGeoCoderListener = listener;
    }

}
