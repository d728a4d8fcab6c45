/*
 * Adapts Google Play services' GoogleApiClient and fused location provider to the ILocationClient
 * interface. The constructor wraps the caller's connection callbacks in Google callbacks and
 * builds the client. connect() starts the connection, which is reported through onConnected.
 * getLastLocation returns null until the client is connected. Each caller listener is wrapped in a
 * Google listener, and the pair is stored so removeLocationUpdates can unregister that same
 * wrapper later.
 */
package com.velmeto.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

public class LocationClientGoogle implements ILocationClient {

    /**
     * Default request, used when requestLocationUpdates receives null. The fastest interval of 16
     * ms lets updates that other requesters trigger arrive far more often than the 5000 ms
     * interval.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000) // 每5秒更新一次坐标
            .setFastestInterval(16) // 更新频率阀值：1/60秒
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    /**
     * Maps each caller listener to the Google wrapper made for it, because the fused API can only
     * unregister the exact wrapper instance it was given.
     */
    private Map<LocationListener, com.google.android.gms.location.LocationListener> mLocationListenerMap;

    /**
     * Built once in the constructor and shared by every call; its connected state decides whether
     * getLastLocation and removal reach the fused API.
     */
    private final GoogleApiClient mLocationClient;

    public LocationClientGoogle(Context context, final ConnectionCallbacks connectionCallbacks,
            final OnConnectionFailedListener connectionFailedListener) {
        // Forwards Google connection events to the caller's callbacks; when the callbacks object
        // is null, the events are dropped instead of throwing.
        GoogleApiClient.ConnectionCallbacks connectionCallbacksGoogle = new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle hint) {
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(hint);
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                // The suspension cause code is not passed on, so a suspension reaches the caller
                // as a plain disconnect.
                if (connectionCallbacks != null) {
                    connectionCallbacks.onDisconnected();
                }
            }

        };
        GoogleApiClient.OnConnectionFailedListener connectionFailedListenerGoogle = new GoogleApiClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                if (connectionFailedListener != null) {
                    connectionFailedListener.onConnectionFailed(connectionResult);
                }
            }

        };
        // Only the LocationServices API is added, so this client serves location calls alone.
        mLocationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacksGoogle)
                .addOnConnectionFailedListener(connectionFailedListenerGoogle).build();

        // The field has no initializer, so this check always creates the map here.
        if (mLocationListenerMap == null) {
            mLocationListenerMap = new HashMap<LocationListener, com.google.android.gms.location.LocationListener>();
        }
    }

    @Override
    public void connect() {
        mLocationClient.connect();

    }

    @Override
    public void disconnect() {
        mLocationClient.disconnect();
    }

    @Override
    public void requestLocationUpdates(com.google.android.gms.location.LocationRequest request,
            final LocationListener listener) {
        // A fresh wrapper is made on each call; it ignores updates when the caller passed a null
        // listener.
        com.google.android.gms.location.LocationListener googleListener = new com.google.android.gms.location.LocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        };

        // A null request falls back to REQUEST; for example, passing null gives high-accuracy
        // updates every 5000 ms.
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request != null ? request : REQUEST,
                googleListener);
        if (mLocationListenerMap != null) {
            mLocationListenerMap.put(listener, googleListener);
        }
    }

    @Override
    public void removeLocationUpdates(LocationListener listener) {
        com.google.android.gms.location.LocationListener locationListener = null;
        if (mLocationListenerMap != null) {
            locationListener = mLocationListenerMap.remove(listener);
        }
        // The wrapper leaves the map even while disconnected, but the Google unregister call is
        // made only on a connected client.
        if (locationListener != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, locationListener);
        }
    }

    @Override
    public Location getLastLocation() {
        // While disconnected, returns null without querying the fused API.
        return mLocationClient.isConnected() ? LocationServices.FusedLocationApi.getLastLocation(mLocationClient)
                : null;
    }

    @Override
    public boolean isConnected() {
        return mLocationClient.isConnected();
    }

}
