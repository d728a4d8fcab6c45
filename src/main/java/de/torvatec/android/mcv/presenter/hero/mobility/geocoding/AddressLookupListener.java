package de.torvatec.android.mcv.presenter.hero.mobility.geocoding;

import android.location.Address;

/**
 * Hears the result of an {@link AddressLookupTask}: the address found (null when none was found or the
 * lookup failed), after onFailure when it failed.
 */
public interface AddressLookupListener {

    void onAddressEncoded(Address address);

    void onFailure(Exception e);
}
