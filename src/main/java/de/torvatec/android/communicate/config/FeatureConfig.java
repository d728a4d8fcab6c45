package de.torvatec.android.communicate.config;

import android.content.Context;

import de.torvatec.android.communicate.util.CallABikeUtils;

/**
 * Which optional map features this installation offers.
 */
public final class FeatureConfig {

	private FeatureConfig() {
	}

	/** the bike layer needs the bike-rental service */
	public static boolean isBikeLayerSupported(Context context) {
		// Nothing is cached here; every call asks CallABikeUtils again.
		return CallABikeUtils.isAvailable(context);
	}
}
