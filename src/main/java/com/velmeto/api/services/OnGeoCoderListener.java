package com.velmeto.api.services;

import android.location.Address;

/**
 * Hears the results of a {@link GeoCoder}: the address of a position, the position of an address (both null
 * when nothing was found), or the failure.
 */
public interface OnGeoCoderListener {

    void onAddressEncoded(Address address);

    void onGeocodeSearched(Address address);

    /**
     * e is the exception the lookup threw; the found-method is not called in that case.
     */
    void onFailure(Exception e);
}
