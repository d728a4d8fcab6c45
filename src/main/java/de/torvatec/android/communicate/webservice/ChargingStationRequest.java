/*
 * Collects search parameters for the charging-station service in an android Uri.Builder and
 * renders them as an encoded query string. Each setter appends one name=value pair through set(),
 * which turns the value into text with String.valueOf; toQuery() builds the URI and returns only
 * its encoded query, which ChargingStationService appends after '?'.
 */
package de.torvatec.android.communicate.webservice;

import android.net.Uri;

/**
 * Parameters of a charging-station search; the list parameters are comma-separated server ids.
 */
public class ChargingStationRequest {

	private final Uri.Builder query = new Uri.Builder();

	/**
	 * Appends and never replaces: calling a setter twice sends the parameter twice, e.g.
	 * setLimit(5) then setLimit(10) gives limit=5&limit=10. A null String turns into the text
	 * null.
	 */
	private ChargingStationRequest set(String name, Object value) {
		query.appendQueryParameter(name, String.valueOf(value));
		return this;
	}

	public void setLanguage(String language) { set("language", language); }
	public void setLatitude(double latitude) { set("lat", latitude); }
	public void setLongitude(double longitude) { set("lon", longitude); }
	/** radius in km */
	public void setRadius(double radius) { set("radius", radius); }
	public void setLimit(int limit) { set("limit", limit); }
	public void setOnlyAvailable(boolean onlyAvailable) { set("onlyAvailable", onlyAvailable); }
	public void setOnlyFastCharging(boolean onlyFastCharging) { set("onlyFastCharging", onlyFastCharging); }
	public void setConnectorTypes(String connectorTypes) { set("connectorTypes", connectorTypes); }
	public void setProviders(String providers) { set("providers", providers); }
	public void setOpenAllDay(boolean openAllDay) { set("openAllDay", openAllDay); }
	public void setPaymentMethods(String paymentMethods) { set("paymentMethods", paymentMethods); }
	public void setAccessTypes(String accessTypes) { set("accessTypes", accessTypes); }
	public void setChargingModes(String chargingModes) { set("chargingModes", chargingModes); }
	public void setLocationTypes(String locationTypes) { set("locationTypes", locationTypes); }
	public void setSearchText(String searchText) { set("searchText", searchText); }
	/** only the stations with these comma-separated ids */
	public void setIds(String ids) { set("ids", ids); }

	/** the parameters as a URL query (without '?') */
	public String toQuery() {
		return query.build().getEncodedQuery();
	}
}
