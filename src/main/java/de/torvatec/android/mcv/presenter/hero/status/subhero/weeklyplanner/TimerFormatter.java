package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.content.Context;

import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util.TimerDaysFormatter;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.OverrideTimer;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.Timer;

/**
 * Day texts of the next departure as the hero status shows them (delegates to {@link TimerDaysFormatter}).
 */
public final class TimerFormatter {

	/**
	 * Static helpers only; no instances.
	 */
	private TimerFormatter() {
	}

	/** The week days the timer repeats on. */
	public static String formatTimerDays(Context context, Timer timer) {
		// Gives the "not set" text when no day is chosen.
		return TimerDaysFormatter.formatDays(context, timer);
	}

	/** The day the one-off override timer departs on. */
	public static String formatOverrideTimerDays(Context context, OverrideTimer overrideTimer) {
		// The empty string when the override timer does not depart.
		return TimerDaysFormatter.formatOverrideHeading(context, overrideTimer);
	}
}
