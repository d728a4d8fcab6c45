package de.torvatec.android.mcv.presenter.hero;

import de.torvatec.android.common.util.L;

/**
 * Session of the hero screen: opened when HeroActivity is created, reset when the status page
 * starts again.
 */
public final class HeroDataManager {

	private static final HeroDataManager INSTANCE = new HeroDataManager();

	/**
	 * Read only by the log line in reset(); nothing in this class depends on it.
	 */
	private boolean initialized = false;

	private HeroDataManager() {
	}

	public static HeroDataManager getInstance() {
		return INSTANCE;
	}

	public void initialize() {
		initialized = true;
		L.debug("HeroDataManager initialized");
	}

	public void reset() {
		L.debug("HeroDataManager reset, was initialized: " + initialized);
		initialized = false;
	}
}
