/*
 * Wraps a ChargingtimerRecord together with a set of weekdays and reads the timer's enabled flag
 * and departure time through it. Calling d() first writes the weekdays into the wrapped timer as
 * one space-separated string, then returns the wrapped timer's own d(). Equality and hashing
 * combine the wrapped timer's departure time and enabled flag with the weekday set, treating null
 * and empty departure times alike.
 */
package de.torvatec.android.communicate.sqlite;

import de.torvatec.android.common.util.L;

import java.util.Iterator;
import java.util.Set;

public class ChargingtimerExtendedRecord extends ChargingtimerRecord {
	
	/**
	 * As a Set, it is compared by equals regardless of iteration order; toString shows an empty
	 * set as all weekdays.
	 */
	private Set<WeekdayData.Weekday> weekdays2;
	
	private ChargingtimerRecord timer;

	public ChargingtimerExtendedRecord(ChargingtimerRecord timer, Set<WeekdayData.Weekday> weekdays) {
		this.timer = timer;
		this.weekdays2 = weekdays;
	}

	/**
	 * Each call overwrites the wrapped timer's weekdays before its value is read.
	 */
	@Override
	public long d() {
		formatWeekdays();
		
		return timer.d();
	}
	
	private void formatWeekdays() {
		Iterator<WeekdayData.Weekday> weekdayIterator = weekdays2.iterator();
		String formattedWeekdays = "";
		
		while (weekdayIterator.hasNext()) {
			WeekdayData.Weekday weekday = weekdayIterator.next();
			// Order follows the set's iterator; each name gets a trailing space that trim removes
			// afterwards.
			formattedWeekdays += weekday.toString() + " ";
		}
		
		timer.setWeekdays(formattedWeekdays.trim());
	}
	
	@Override
	public String toString() {
		return "Timer [mTimerEnabled=" + timer.isTimerEnabled() + 
				", mDepartureTime=" + timer.getDepartureTime() + ", mWeekdays=" + ((weekdays2.isEmpty()) ?  "all weekdays" : weekdays2) +
				"]";
	}

	
	/**
	 * Null and empty departure times both hash as 0, matching equals, which counts them as equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		int departureTimehash = 0;
		
		if(timer.getDepartureTime() != null && !timer.getDepartureTime().equals("")) {
			// prevents NullPointerException
			departureTimehash = timer.getDepartureTime().hashCode();
		}
		
		// Example: no departure time, enabled, null weekdays gives 31, then 31*31+1231 = 2192,
		// then 2192*31 = 67952.
		result = prime + departureTimehash;
		result = prime * result + (timer.isTimerEnabled() ? 1231 : 1237);
		result = prime * result + ((weekdays2 == null) ? 0 : weekdays2.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ChargingtimerExtendedRecord))
			return false;
		final ChargingtimerExtendedRecord other = (ChargingtimerExtendedRecord) obj;
		boolean equal = true;

		// departure time can be null
		if(timer.getDepartureTime() != null && !timer.getDepartureTime().equals("")) {
			L.debug("Weekly planner",
					"other timer departure time = "
							+ other.timer.getDepartureTime()
							+ ", own departure time = "
							+ timer.getDepartureTime());

			if (!timer.getDepartureTime().equals(other.timer.getDepartureTime()))
				equal = false;
		} else {
			// Own time is null or empty here, so the other must also be null or empty to match.
			if(other.timer.getDepartureTime() != null && !other.timer.getDepartureTime().equals(""))
				equal = false;
		}
		// Every check runs, and a mismatch only clears the flag instead of returning early.
		if (timer.isTimerEnabled() != other.timer.isTimerEnabled())
			equal = false;

		if (weekdays2 == null) {
			if (other.weekdays2 != null)
				equal = false;
		} else if (!weekdays2.equals(other.weekdays2))
			equal = false;

		return equal;
	}	

}
