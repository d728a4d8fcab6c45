package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util;

import android.content.Context;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.OverrideTimer;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.Timer;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Texts of the weekly planner timers: their week days, the day of the next departure and their state.
 */
public final class TimerDaysFormatter {

	private TimerDaysFormatter() {
	}

	/**
	 * The week days a timer repeats on, from Monday to Sunday, e.g. "Mon, Tue, Fri"; the "not set" text
	 * when no day is chosen.
	 */
	public static String formatDays(Context context, Timer timer) {
		// The array is indexed by the Calendar day constants, with index 0 unused, so calendarDays
		// maps each day to its name; names follow the default locale.
		String[] names = new DateFormatSymbols().getShortWeekdays();
		// days and calendarDays run in parallel, Monday first; the text follows this order.
		boolean[] days = new boolean[]{timer.getMonday(), timer.getTuesday(), timer.getWednesday(), timer.getThursday(),
				timer.getFriday(), timer.getSaturday(), timer.getSunday()};
		int[] calendarDays = new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
				Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < days.length; i++) {
			if (days[i]) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(names[calendarDays[i]]);
			}
		}
		if (text.length() == 0) {
			return context.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_BTN_VALUE_NOT_SET);
		}
		return text.toString();
	}

	/** The day of the timer's next departure: "today" or the week day's name; "" when it does not depart. */
	public static String formatTimerHeading(Context context, Timer timer) {
		long now = new GregorianCalendar().getTimeInMillis();
		long distance = timer.getTimeDistance(now);
		// A negative distance means no next departure.
		if (distance < 0) {
			return "";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(now);
		Calendar departure = Calendar.getInstance();
		departure.setTimeInMillis(now + distance);
		// The year is compared too, so the same day of year in a later year is not "today".
		if (departure.get(Calendar.YEAR) == today.get(Calendar.YEAR)
				&& departure.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
			return context.getString(StringIds.SID_CE_BMWIREMOTE_DAYS_TODAY);
		}
		// Full week day name in the default locale, indexed by DAY_OF_WEEK like the short names
		// above.
		return new DateFormatSymbols().getWeekdays()[departure.get(Calendar.DAY_OF_WEEK)];
	}

	/** The day of the override timer's (one-off) departure. */
	public static String formatOverrideHeading(Context context, OverrideTimer overrideTimer) {
		// An OverrideTimer is a Timer, so the same rules apply.
		return formatTimerHeading(context, overrideTimer);
	}

	/** "Active" or "not active". */
	public static CharSequence formatTimerStatus(Context context, Timer timer) {
		return context.getString(timer.isTimerEnabled() ? StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_ACTIVE
				: StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_NOT_ACTIVE);
	}
}
