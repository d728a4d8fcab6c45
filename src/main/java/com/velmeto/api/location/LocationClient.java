/*
 * Forwards every ILocationClient call unchanged to a single LocationClientGoogle delegate, which
 * gets the context and both connection listeners at construction. Callers program against
 * ILocationClient, so this constructor is the only place that picks the backing implementation.
 */
package com.velmeto.api.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;

/**
 * The location client of the app, on the Google location services.
 */
public class LocationClient implements ILocationClient {

    /**
     * Set once in the constructor. Each method below passes its arguments straight through and
     * returns the delegate's result.
     */
    private final ILocationClient client;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        client = new LocationClientGoogle(context, connectionCallbacks, connectionFailedListener);
    }

    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public void requestLocationUpdates(LocationRequest request, LocationListener listener) {
        client.requestLocationUpdates(request, listener);
    }

    @Override
    public void removeLocationUpdates(LocationListener listener) {
        client.removeLocationUpdates(listener);
    }

    @Override
    public Location getLastLocation() {
        return client.getLastLocation();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }
}
