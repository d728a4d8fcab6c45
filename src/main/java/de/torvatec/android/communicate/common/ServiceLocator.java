package de.torvatec.android.communicate.common;

import android.content.Context;

import de.torvatec.android.communicate.webservice.ChargingStationService;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;

/**
 * Hands out the web-service clients, pointed at the server address of the settings.
 */
public class ServiceLocator {

	private final Context context;

	private ServiceLocator(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ServiceLocator getInstance(Context context) {
		return new ServiceLocator(context);
	}

	private String serverUrl() {
		return CommunicationSetup.getInstance(context).getServerUrl();
	}

	public ChargingStationService getChargingStationService() {
		return new ChargingStationService(serverUrl());
	}
}
