package de.torvatec.android.mcv.presenter.hero.mobility.geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.List;

/**
 * Looks up the position of an address text in the background (android.location.Geocoder, first match).
 * The listener gets onAddressEncoded with the address or null; when the lookup fails it gets onFailure
 * first, then onAddressEncoded(null).
 */
public class AddressLookupTask extends AsyncTask<String, Void, Address> {

    private final Context context;
    private final AddressLookupListener listener;
    private Exception error;

    public AddressLookupTask(Context context, AddressLookupListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
    }

    @Override
    protected Address doInBackground(String... params) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocationName(params[0], 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Address address) {
        if (error != null) {
            listener.onFailure(error);
        }
        listener.onAddressEncoded(address);
    }
}
