package de.torvatec.android.remote.communication.config;

import android.content.Context;

import de.torvatec.android.remote.communication.setup.CommunicationSetup;

/**
 * The backends of the regions (integration and production); the login goes to the configured one.
 */
public enum ServerEnvironment {
	/**
	 * Integration and production of a region share its code, so the "region" value sent at login
	 * is the same for both.
	 */
	INT_ECE("ECE"), PROD_ECE("ECE"), INT_US("US"), PROD_US("US"), INT_CN("CN"), PROD_CN("CN");

	private final String region;

	ServerEnvironment(String region) {
		this.region = region;
	}

	/** Region of the backend: ECE, US or CN. */
	public String getRegion() {
		return region;
	}

	/** The configured backend (setting "server_environment" of CommunicationSetup). */
	public static ServerEnvironment fromContext(Context context) {
		return CommunicationSetup.getInstance(context).getServerEnvironment();
	}
}
