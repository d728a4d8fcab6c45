/*
 * Stand-in for com.google.android.gms.location.LocationServices (Google Play services, not served by Maven):
 * the fused location provider, handing on to android.location.LocationManager (so a Robolectric test sets
 * positions through ShadowLocationManager). Updates come from every provider but "passive" (GPS only with
 * PRIORITY_HIGH_ACCURACY), on the main thread; the last location is the newest one any provider knows.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        private final Map<LocationListener, android.location.LocationListener> registered =
                new HashMap<LocationListener, android.location.LocationListener>();

        // Works whether or not the client is connected, unlike Play services, which throws
        // IllegalStateException for a client that is not connected yet; the fastest interval is
        // also ignored here.
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            LocationManager manager = manager(client);
            for (String provider : manager.getAllProviders()) {
                boolean wanted = LocationManager.GPS_PROVIDER.equals(provider)
                        ? request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                        : !LocationManager.PASSIVE_PROVIDER.equals(provider);
                if (wanted) {
                    manager.requestLocationUpdates(provider, request.getInterval(), 0f, platformListener, Looper.getMainLooper());
                }
            }
            registered.put(listener, platformListener);
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener platformListener = registered.remove(listener);
            if (platformListener != null) {
                manager(client).removeUpdates(platformListener);
            }
        }

        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = manager(client);
            Location newest = null;
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }

        private LocationManager manager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    };

    private LocationServices() {
    }
}
