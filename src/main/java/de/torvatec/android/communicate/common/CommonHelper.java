package de.torvatec.android.communicate.common;

/**
 * The SQL helpers under the names the filter fragment uses (see {@link SelectionHelper}).
 */
public class CommonHelper extends SelectionHelper {

	public static String toSqlList(String csv) {
		return toInList(csv);
	}

	/**
	 * This delegates to ChargingStationFilter, so it returns "" when the filter is off or sets no
	 * condition.
	 */
	public static String currentAccountFilter() {
		return getStationSelection();
	}
}
