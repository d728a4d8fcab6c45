package com.velmeto.api.services;

/**
 * Looks up addresses of positions and positions of addresses in the background; the results go to the
 * listener.
 */
public interface IGeoCoder {

    void getFromLocationAsyn(double latitude, double longitude);

    void getFromLocationNameAsyn(String name, int maxResults);

    /**
     * The results of both lookups go to this one listener.
     */
    void setOnGeoCoderListener(OnGeoCoderListener listener);
}
