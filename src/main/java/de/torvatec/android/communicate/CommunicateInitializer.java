package de.torvatec.android.communicate;

import android.content.Context;

/**
 * App-start wiring of the communicate layer.
 */
public final class CommunicateInitializer {

	private CommunicateInitializer() {
	}

	public static void initialize(Context context) {
	}
}
