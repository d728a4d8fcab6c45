/*
 * Wraps the geocoding lookup of the same simple name behind a typed Callback. Each execute call
 * starts one lookup, and the anonymous listener turns a found Address into a Poi through toPoi
 * before passing it on. A null Address is passed on as null, so the callback has to accept null
 * results. Failures themselves do not reach the callback.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.task;

import android.content.Context;
import android.location.Address;

import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupListener;
import de.torvatec.android.remote.model.dto.Poi;

/**
 * Geocodes an address text into a Poi (street, postcode, city, country, position) with the
 * {@link de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupTask}; the callback gets the
 * Poi, or null when nothing was found.
 */
public class AddressLookupTask {

    public interface Callback<T> {
        void updateCallback(T result);
    }

    private final Context context;
    private final Callback<Poi> callback;

    public AddressLookupTask(Context context, Callback<Poi> callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute(String address) {
        // The geocoding class is written fully qualified because its simple name is the same as
        // this class's. The listener captures callback, so every lookup reports to the Callback
        // given to the constructor.
        new de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupTask(context, new AddressLookupListener() {
            @Override
            public void onAddressEncoded(Address address) {
                callback.updateCallback(address == null ? null : toPoi(address));
            }

            @Override
            public void onFailure(Exception e) {
                // onAddressEncoded(null) follows
            }
        }).execute(address);
    }

    private static Poi toPoi(Address address) {
        // The Poi type stays UNDEFINED here.
        Poi poi = new Poi(Poi.PoiType.UNDEFINED);
        poi.setLocation(address.getLatitude(), address.getLongitude());
        // Only the first address line becomes the street, and any further lines of the Address are
        // dropped.
        poi.setStreet(address.getAddressLine(0));
        poi.setPostalCode(address.getPostalCode());
        poi.setCity(address.getLocality());
        poi.setCountry(address.getCountryName());
        return poi;
    }
}
