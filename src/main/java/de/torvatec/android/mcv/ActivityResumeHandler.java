package de.torvatec.android.mcv;

import android.app.Activity;

import de.torvatec.android.common.util.L;

/**
 * Called by every screen when it comes to the front, before the PIN lock is checked.
 */
public final class ActivityResumeHandler {

	private ActivityResumeHandler() {
	}

	/**
	 * Only logs the class name of the screen; no lock or session state changes here.
	 */
	public static void handleResume(Activity activity) {
		L.debug("Resuming " + activity.getClass().getSimpleName());
	}
}
