/*
 * Receives the result of an address lookup for a point of interest and either continues or aborts
 * sending that point to the car. On success the geocoded street, city, country and coordinates
 * overwrite the Poi's fields, the pending intent is stored on the service, an OK status is
 * reported through it, and the service sends the Poi. A null address and a lookup exception are
 * handled the same way: a geocoding-failed status goes back through the pending intent and the
 * service's send-failure handler runs.
 */
package de.torvatec.android.mcv.gear.provider;

import android.app.PendingIntent;
import android.location.Address;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupListener;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.mcv.gear.remoteservices.RemoteServiceUtil;

class SendPoiGeocodeListener implements AddressLookupListener {
	final McvService service;
	final PendingIntent pendingIntent;
	final Poi poi;

	SendPoiGeocodeListener(McvService service, PendingIntent pendingIntent, Poi poi) {
		this.service = service;
		this.pendingIntent = pendingIntent;
		this.poi = poi;
	}

	public void onAddressEncoded(Address address) {
		if (address == null) {
			L.debug("geocoding failed, address is null");

			// The street in the message is still the one the caller supplied, because the Poi is
			// only changed on success.
			RemoteServiceUtil.sendStatus(service, pendingIntent, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_ERROR_GEOCODING_FAILED,
					"Geocoding failed for address: " + poi.getStreet());

			service.onSendToCarFailed();
			return;
		}
		L.info(McvService.TAG, "geocoded, address=" + address);

		// Only the first address line is used as the street; any further lines of the geocoded
		// address are dropped.
		poi.setStreet(address.getAddressLine(0));
		poi.setCity(address.getLocality());
		poi.setCountry(address.getCountryName());

		poi.setLocation(address.getLatitude(), address.getLongitude());

		// Stored before the status and the send so that later results of this send can be reported
		// through the same pending intent.
		service.listenerForRemoteService = pendingIntent;

		RemoteServiceUtil.sendStatus(service, pendingIntent, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_OK,
				"sending address to car");

		service.doSendPoi(poi);
	}

	public void onFailure(Exception e) {
		L.debug("unable to geocode address " + poi.getStreet() + " " + e.getMessage());

		RemoteServiceUtil.sendStatus(service, pendingIntent, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_ERROR_GEOCODING_FAILED,
				"Geocoding failed for address: " + poi.getStreet());

		service.onSendToCarFailed();
	}
}
