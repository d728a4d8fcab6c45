package com.velmeto.api.common;

import com.google.android.gms.common.ConnectionResult;

/**
 * Hears when a client could not connect to its service.
 */
public interface OnConnectionFailedListener {

    /**
     * The result carries the reason the connection failed, as a Google Play services
     * ConnectionResult.
     */
    void onConnectionFailed(ConnectionResult result);
}
