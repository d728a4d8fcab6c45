package de.torvatec.android.communicate.common;

import android.content.Context;
import android.location.Address;

import com.velmeto.api.services.OnGeoCoderListener;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.sqlite.PoiRecord;

/**
 * Completes a POI record with the position the geocoder found for its address, and saves it.
 */
public class PoiGeoCoderListener implements OnGeoCoderListener {

	private final Context context;
	private final PoiRecord poiRecord;
	private final boolean doUpdate;

	public PoiGeoCoderListener(Context context, PoiRecord poiRecord, boolean doUpdate) {
		this.context = context;
		this.poiRecord = poiRecord;
		this.doUpdate = doUpdate;
	}

	@Override
	public void onGeocodeSearched(Address address) {
		// A result without a position leaves the record unchanged and unsaved, and nothing is
		// logged.
		if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
			return;
		}
		poiRecord.setLatitude(address.getLatitude());
		poiRecord.setLongitude(address.getLongitude());
		// The record is saved only here, after both coordinates are set. doUpdate is passed
		// through as given.
		poiRecord.save(doUpdate);
	}

	@Override
	public void onAddressEncoded(Address address) {
		// only the position of an address is asked for
	}

	@Override
	public void onFailure(Exception e) {
		// Failures are only logged. The record keeps its old position and is not saved.
		L.warn("geocoding of " + poiRecord.getName() + " failed: " + e.getMessage());
	}
}
