package de.torvatec.android.remote.communication.util;

import android.content.Context;

import de.torvatec.android.remote.communication.config.ServerEnvironment;

/**
 * Communication helpers.
 */
public final class Utils {

	private Utils() {
	}

	/** The backend the login goes to. */
	public static ServerEnvironment getLoginEndpoint(Context context) {
		// Only forwards to ServerEnvironment.fromContext.
		return ServerEnvironment.fromContext(context);
	}
}
