/*
 * Sets the request's language to the language code of the device's current resource locale, e.g.
 * de for German.
 */
package de.torvatec.android.communicate.webservice;

import android.content.Context;

/**
 * Parameters every charging-station request carries.
 */
public final class RequestHelper {

	private RequestHelper() {
	}

	public static void addDefaultParameters(Context context, ChargingStationRequest request) {
		request.setLanguage(context.getResources().getConfiguration().locale.getLanguage());
	}
}
