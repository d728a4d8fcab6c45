/*
 * Builds web-service clients on the application context of the given context; getInstance makes a
 * new locator on every call and each getter makes a new client, so no instance is shared between
 * callers.
 */
package de.torvatec.android.communicate.common;

import android.content.Context;

import de.torvatec.android.communicate.webservice.ChargingStationService;

/**
 * Hands out the web-service clients (they reach the server through RestClient).
 */
public class ServiceLocator {

	private final Context context;

	private ServiceLocator(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ServiceLocator getInstance(Context context) {
		return new ServiceLocator(context);
	}

	public ChargingStationService getChargingStationService() {
		return new ChargingStationService(context);
	}
}
