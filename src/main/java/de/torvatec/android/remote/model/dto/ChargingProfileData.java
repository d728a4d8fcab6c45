/*
 * Models a vehicle's charging profile as the server sends it and as the app caches it: three
 * weekly departure timers, a one-off override timer, a preferred charging window, a charging mode
 * and a climatization flag. Times are kept as "HH:mm" strings. Shared static helpers split them
 * into hours and minutes, or format them for the device's 12/24-hour setting, on demand.
 * ChargingProfile and its parts can be deep-copied with clone and compared by value with equals
 * and hashCode. Timer also computes how long it is until its next departure.
 */
package de.torvatec.android.remote.model.dto;

import android.content.Context;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Server answer holding the charging profile (weekly planner) of a vehicle.
 */
public class ChargingProfileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private ChargingProfile chargingProfile;

	public ChargingProfileData() {
	}

	public ChargingProfileData(ChargingProfile chargingProfile) {
		this.chargingProfile = chargingProfile;
	}

	public ChargingProfile getChargingProfile() {
		return chargingProfile;
	}

	/** Hours of an "HH:mm" time, -1 when unset or unreadable. */
	static int hoursOf(String time) {
		return partOf(time, 0);
	}

	/** Minutes of an "HH:mm" time, -1 when unset or unreadable. */
	static int minutesOf(String time) {
		return partOf(time, 1);
	}

	/**
	 * Splits on ':' and parses the chosen part after trimming. "7:05" gives 7 hours and 5 minutes,
	 * " 8 : 15" gives 8 and 15, "7" with no colon gives -1 for both, and "ab:10" gives -1 hours
	 * but 10 minutes. Parts are not range-checked, so "25:70" yields 25 and 70.
	 */
	private static int partOf(String time, int index) {
		if (time == null) {
			return -1;
		}
		String[] parts = time.split(":");
		if (parts.length < 2) {
			return -1;
		}
		try {
			return Integer.parseInt(parts[index].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** An "HH:mm" time in the device's 12/24 hour format ("HH:mm" or "hh:mm a"), "" when unset. */
	static String localTimeFormat(Context context, String time) {
		int hours = hoursOf(time);
		int minutes = minutesOf(time);
		// If either part fails the result is "", so a half-readable time such as "ab:10" is not
		// shown.
		if (hours == -1 || minutes == -1) {
			return "";
		}
		// Only the time of day matters; the calendar keeps today's date and seconds, which the
		// patterns do not print.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		// A null context falls back to 24-hour "HH:mm". For "07:30" a 12-hour device shows the
		// time followed by the locale's AM marker, e.g. "07:30 AM" in English.
		String pattern = context != null && !DateFormat.is24HourFormat(context) ? "hh:mm a" : "HH:mm";
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
	}

	/**
	 * Null-tolerant helpers for the value-based equals and hashCode below; two nulls count as
	 * equal, and a null hashes to 0.
	 */
	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	private static int hash(Object o) {
		return o == null ? 0 : o.hashCode();
	}

	/**
	 * The weekly planner of a vehicle: three departure timers, a one-off override timer, the preferred
	 * (cheap) charging window, the charging mode and whether the car climatizes before departure.
	 */
	public static class ChargingProfile implements Serializable, Cloneable {

		private static final long serialVersionUID = 1L;

		/** Number of weekly timers of a profile. */
		public static final int TIMER_COUNT = 3;

		/**
		 * The constructor fills this list with TIMER_COUNT disabled timers, so a new profile
		 * starts with three slots.
		 */
		private List<Timer> timers = new ArrayList<Timer>();
		private OverrideTimer overrideTimer;
		private PreferredChargingWindow preferredChargingWindow;
		private ChargingMode chargingMode;
		private boolean climatizationEnabled;

		public ChargingProfile() {
			for (int i = 0; i < TIMER_COUNT; i++) {
				timers.add(new Timer());
			}
		}

		public List<Timer> getTimers() {
			return timers;
		}

		public OverrideTimer getOverrideTimer() {
			return overrideTimer;
		}

		public PreferredChargingWindow getPreferredCharginWindow() {
			return preferredChargingWindow;
		}

		public void setPreferredCharginWindow(PreferredChargingWindow preferredChargingWindow) {
			this.preferredChargingWindow = preferredChargingWindow;
		}

		public ChargingMode getChargingMode() {
			return chargingMode;
		}

		public boolean isClimatizationEnabled() {
			return climatizationEnabled;
		}

		public void setClimatizationEnabled(boolean climatizationEnabled) {
			this.climatizationEnabled = climatizationEnabled;
		}

		/** Deep copy: the timers and the window are copied too. */
		@Override
		public ChargingProfile clone() {
			try {
				// super.clone copies every field shallowly. The timer list, the override timer and
				// the window are then replaced by copies, so edits to the copy do not reach the
				// original. The enum and the boolean need no copying.
				ChargingProfile copy = (ChargingProfile) super.clone();
				if (timers != null) {
					copy.timers = new ArrayList<Timer>();
					for (Timer timer : timers) {
						// Null entries in the list stay null in the copy.
						copy.timers.add(timer == null ? null : timer.clone());
					}
				}
				copy.overrideTimer = overrideTimer == null ? null : overrideTimer.clone();
				copy.preferredChargingWindow = preferredChargingWindow == null ? null : preferredChargingWindow.clone();
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new AssertionError(e);
			}
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof ChargingProfile)) {
				return false;
			}
			ChargingProfile other = (ChargingProfile) o;
			// chargingMode is an enum, so == compares it. The timers are compared with
			// List.equals, element by element in order, using Timer.equals.
			return climatizationEnabled == other.climatizationEnabled && chargingMode == other.chargingMode
					&& same(timers, other.timers) && same(overrideTimer, other.overrideTimer)
					&& same(preferredChargingWindow, other.preferredChargingWindow);
		}

		@Override
		public int hashCode() {
			// Combines the part hashes by multiplying by 31, so profiles that equals finds equal
			// also get equal hashes.
			return ((hash(timers) * 31 + hash(overrideTimer)) * 31 + hash(preferredChargingWindow)) * 31
					+ hash(chargingMode) + (climatizationEnabled ? 1 : 0);
		}

		/**
		 * How the car charges: as soon as plugged in, or cost optimized within the preferred window.
		 */
		public enum ChargingMode {
			IMMEDIATE_CHARGING, COST_OPTIMIZED
		}

		/**
		 * A weekly departure timer: departure time "HH:mm" and the week days it repeats on.
		 */
		public static class Timer implements Serializable, Cloneable {

			private static final long serialVersionUID = 1L;

			/**
			 * Starts as "" rather than null. A null set later is read back as "" by
			 * getDepartureTime and parsed as -1 hours and minutes.
			 */
			private String departureTime = "";
			private boolean timerEnabled;
			private boolean monday;
			private boolean tuesday;
			private boolean wednesday;
			private boolean thursday;
			private boolean friday;
			private boolean saturday;
			private boolean sunday;

			public String getDepartureTime() {
				return departureTime == null ? "" : departureTime;
			}

			public void setDepartureTime(String departureTime) {
				this.departureTime = departureTime;
			}

			public int getDepartureTimeHours() {
				return hoursOf(departureTime);
			}

			public int getDepartureTimeMinutes() {
				return minutesOf(departureTime);
			}

			public String getDepartureTimeLocalTimeFormat(Context context) {
				return localTimeFormat(context, departureTime);
			}

			public boolean isTimerEnabled() {
				return timerEnabled;
			}

			public void setTimerEnabled(boolean timerEnabled) {
				this.timerEnabled = timerEnabled;
			}

			public boolean getMonday() {
				return monday;
			}

			public void setMonday(boolean monday) {
				this.monday = monday;
			}

			public boolean getTuesday() {
				return tuesday;
			}

			public void setTuesday(boolean tuesday) {
				this.tuesday = tuesday;
			}

			public boolean getWednesday() {
				return wednesday;
			}

			public void setWednesday(boolean wednesday) {
				this.wednesday = wednesday;
			}

			public boolean getThursday() {
				return thursday;
			}

			public void setThursday(boolean thursday) {
				this.thursday = thursday;
			}

			public boolean getFriday() {
				return friday;
			}

			public void setFriday(boolean friday) {
				this.friday = friday;
			}

			public boolean getSaturday() {
				return saturday;
			}

			public void setSaturday(boolean saturday) {
				this.saturday = saturday;
			}

			public boolean getSunday() {
				return sunday;
			}

			public void setSunday(boolean sunday) {
				this.sunday = sunday;
			}

			/**
			 * DAY_OF_WEEK only yields SUNDAY through SATURDAY, so only SUNDAY reaches the default
			 * branch.
			 */
			private boolean isDaySet(int calendarDay) {
				switch (calendarDay) {
				case Calendar.MONDAY:
					return monday;
				case Calendar.TUESDAY:
					return tuesday;
				case Calendar.WEDNESDAY:
					return wednesday;
				case Calendar.THURSDAY:
					return thursday;
				case Calendar.FRIDAY:
					return friday;
				case Calendar.SATURDAY:
					return saturday;
				default:
					return sunday;
				}
			}

			/**
			 * Milliseconds from now until this timer's next departure, -1 when the timer is off or has
			 * no time. Without any week day set the timer departs once, at the next occurrence of its time.
			 */
			public long getTimeDistance(long now) {
				int hours = getDepartureTimeHours();
				int minutes = getDepartureTimeMinutes();
				if (!timerEnabled || hours == -1 || minutes == -1) {
					return -1;
				}
				// With no day set every day qualifies, so the timer is due at the next occurrence
				// of its time.
				boolean anyDay = monday || tuesday || wednesday || thursday || friday || saturday || sunday;
				Calendar departure = Calendar.getInstance();
				departure.setTimeInMillis(now);
				departure.set(Calendar.HOUR_OF_DAY, hours);
				departure.set(Calendar.MINUTE, minutes);
				departure.set(Calendar.SECOND, 0);
				departure.set(Calendar.MILLISECOND, 0);
				// Checks eight candidates, today and the next seven days, so a timer set only for
				// today's weekday whose time has passed is found one week ahead. Example: now is
				// Wednesday 10:00 and the timer is 08:00 on Monday and Friday. Wednesday 08:00 is
				// past and Thursday is not set. Friday 08:00 is 46 hours ahead, which gives
				// 165,600,000 ms.
				for (int i = 0; i <= 7; i++) {
					if (departure.getTimeInMillis() > now && (!anyDay || isDaySet(departure.get(Calendar.DAY_OF_WEEK)))) {
						return departure.getTimeInMillis() - now;
					}
					// Adding a day keeps the wall-clock hour and minute across month ends.
					departure.add(Calendar.DAY_OF_MONTH, 1);
				}
				return -1;
			}

			@Override
			public Timer clone() {
				try {
					// A shallow copy is complete here, since every field is a boolean or an
					// immutable String.
					return (Timer) super.clone();
				} catch (CloneNotSupportedException e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				// Uses getClass, not instanceof, so a Timer and an OverrideTimer with the same
				// settings are never equal.
				if (o == null || o.getClass() != getClass()) {
					return false;
				}
				Timer other = (Timer) o;
				// Compares through getDepartureTime, so a null and an empty departure time count
				// as equal.
				return timerEnabled == other.timerEnabled && getDepartureTime().equals(other.getDepartureTime())
						&& monday == other.monday && tuesday == other.tuesday && wednesday == other.wednesday
						&& thursday == other.thursday && friday == other.friday && saturday == other.saturday
						&& sunday == other.sunday;
			}

			@Override
			public int hashCode() {
				// The week days are folded into a bit mask, from Monday 1 up to Sunday 64; Monday
				// and Friday give 1 | 16 = 17.
				int days = (monday ? 1 : 0) | (tuesday ? 2 : 0) | (wednesday ? 4 : 0) | (thursday ? 8 : 0)
						| (friday ? 16 : 0) | (saturday ? 32 : 0) | (sunday ? 64 : 0);
				return (getDepartureTime().hashCode() * 31 + days) * 31 + (timerEnabled ? 1 : 0);
			}
		}

		/**
		 * The one-off departure timer that overrides the weekly timers.
		 */
		public static class OverrideTimer extends Timer {

			private static final long serialVersionUID = 1L;

			@Override
			public OverrideTimer clone() {
				// Object.clone keeps the runtime class, so Timer.clone returns an OverrideTimer
				// here and the cast holds.
				return (OverrideTimer) super.clone();
			}
		}

		/**
		 * The preferred (cheap, off-peak) charging window: start and end "HH:mm".
		 */
		public static class PreferredChargingWindow implements Serializable, Cloneable {

			private static final long serialVersionUID = 1L;

			private boolean enabled;
			private String startTime;
			private String endTime;

			public boolean isEnabled() {
				return enabled;
			}

			public void setEnabled(boolean enabled) {
				this.enabled = enabled;
			}

			public String getStartTime() {
				return startTime;
			}

			public void setStartTime(String startTime) {
				this.startTime = startTime;
			}

			public String getEndTime() {
				return endTime;
			}

			public void setEndTime(String endTime) {
				this.endTime = endTime;
			}

			public int getStartTimeHours() {
				return hoursOf(startTime);
			}

			public int getStartTimeMinutes() {
				return minutesOf(startTime);
			}

			public int getEndTimeHours() {
				return hoursOf(endTime);
			}

			public int getEndTimeMinutes() {
				return minutesOf(endTime);
			}

			public String getStartTimeLocalTimeFormat(Context context) {
				return localTimeFormat(context, startTime);
			}

			public String getEndTimeLocalTimeFormat(Context context) {
				return localTimeFormat(context, endTime);
			}

			@Override
			public PreferredChargingWindow clone() {
				try {
					// Start and end are immutable strings, so the shallow copy is complete.
					return (PreferredChargingWindow) super.clone();
				} catch (CloneNotSupportedException e) {
					throw new AssertionError(e);
				}
			}

			@Override
			public boolean equals(Object o) {
				if (this == o) {
					return true;
				}
				if (!(o instanceof PreferredChargingWindow)) {
					return false;
				}
				PreferredChargingWindow other = (PreferredChargingWindow) o;
				// Unlike Timer, null start or end times are compared as null, not as "".
				return enabled == other.enabled && same(startTime, other.startTime) && same(endTime, other.endTime);
			}

			@Override
			public int hashCode() {
				return (hash(startTime) * 31 + hash(endTime)) * 31 + (enabled ? 1 : 0);
			}
		}
	}
}
