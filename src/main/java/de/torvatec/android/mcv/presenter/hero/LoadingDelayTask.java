package de.torvatec.android.mcv.presenter.hero;

import android.content.Intent;

/**
 * Ends the loading screen: opens the hero screen (posted 500 ms after LoadingActivity starts).
 */
class LoadingDelayTask implements Runnable {

	private final LoadingActivity activity;

	LoadingDelayTask(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, HeroActivity.class));
		// Finished so that Back from the hero screen does not return to the loading screen.
		activity.finish();
	}
}
