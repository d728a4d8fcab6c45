/*
 * Stand-in for com.google.android.gms.location.FusedLocationProviderApi (Google Play services, not served by
 * Maven): positions fused from the device's location providers.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * Real one returns PendingResult, not void.
     */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    Location getLastLocation(GoogleApiClient client);
}
