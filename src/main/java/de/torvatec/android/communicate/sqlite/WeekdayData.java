package de.torvatec.android.communicate.sqlite;

/**
 * The days of the week a charging timer runs on (stored space-separated in the weekdays column).
 */
public final class WeekdayData {

	/**
	 * Declaration order is Monday first, so the ordinals run from 0 (MONDAY) to 6 (SUNDAY).
	 */
	public enum Weekday {
		MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY
	}

	private WeekdayData() {
	}
}
