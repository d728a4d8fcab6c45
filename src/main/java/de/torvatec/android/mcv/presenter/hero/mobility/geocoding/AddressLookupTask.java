package de.torvatec.android.mcv.presenter.hero.mobility.geocoding;

import android.content.Context;
import android.location.Address;

import com.velmeto.api.services.OnGeoCoderListener;
import com.velmeto.api.services.googlemap.FromLocationNameTask;

/**
 * Looks up the position of an address text in the background (the app's {@link FromLocationNameTask}, first match).
 * The listener gets onAddressEncoded with the address or null; when the lookup fails it gets onFailure
 * first, then onAddressEncoded(null).
 */
public class AddressLookupTask extends FromLocationNameTask {

    public AddressLookupTask(Context context, final AddressLookupListener listener) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, new OnGeoCoderListener() {
            @Override
            public void onAddressEncoded(Address address) {
                // not called for an address text
            }

            @Override
            public void onGeocodeSearched(Address address) {
                listener.onAddressEncoded(address);
            }

            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
                listener.onAddressEncoded(null);
            }
        });
    }
}
