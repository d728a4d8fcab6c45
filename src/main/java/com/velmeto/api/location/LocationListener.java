package com.velmeto.api.location;

import android.location.Location;

/**
 * Hears of new positions of the device.
 */
public interface LocationListener {

    /**
     * Called with each new position while the listener is registered for updates.
     */
    void onLocationChanged(Location location);
}
