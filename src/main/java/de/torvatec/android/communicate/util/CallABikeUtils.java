package de.torvatec.android.communicate.util;

import android.content.Context;

import de.torvatec.android.remote.communication.config.ServerEnvironment;

/**
 * The bike-rental service (Call a Bike) is offered in the ECE region only.
 */
public final class CallABikeUtils {

	public static final String REGION = "ECE";

	private CallABikeUtils() {
	}

	public static boolean isAvailable(Context context) {
		// An exact, case-sensitive match; a null region gives false, not an exception.
		return REGION.equals(ServerEnvironment.fromContext(context).getRegion());
	}
}
