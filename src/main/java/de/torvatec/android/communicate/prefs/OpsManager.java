package de.torvatec.android.communicate.prefs;

import com.robotoworks.mechanoid.Mechanoid;

/**
 * The operation settings under the package name some callers import (same preferences as
 * {@link de.torvatec.android.communicate.manager.OpsManager}).
 */
public class OpsManager extends de.torvatec.android.communicate.manager.OpsManager {

	private static OpsManager instance;

	private OpsManager() {
		super(Mechanoid.getContext());
	}

	public static synchronized OpsManager getInstance() {
		if (instance == null || instance.context != Mechanoid.getContext()) {
			instance = new OpsManager();
		}
		return instance;
	}
}
