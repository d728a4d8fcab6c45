package com.velmeto.api.location;

import android.location.Location;

import com.google.android.gms.location.LocationRequest;

/**
 * A client of the device's position: connect, then ask for the last position or for updates.
 */
public interface ILocationClient {

    void connect();

    void disconnect();

    /**
     * Positions go to the listener until removeLocationUpdates is called with that same listener.
     */
    void requestLocationUpdates(LocationRequest request, LocationListener listener);

    void removeLocationUpdates(LocationListener listener);

    Location getLastLocation();

    boolean isConnected();
}
