package de.torvatec.android.communicate.common;

import android.database.DatabaseUtils;

/**
 * SQL pieces for the charging-station filter screens.
 */
public class SelectionHelper {

	/** the comma-separated values as a quoted SQL list ('a','b') */
	public static String toInList(String csv) {
		StringBuilder list = new StringBuilder();
		if (csv != null) {
			for (String value : csv.split(",")) {
				// Blank entries are skipped, so "a,,b" gives 'a','b'.
				if (value.trim().length() > 0) {
					if (list.length() > 0) {
						list.append(',');
					}
					list.append(DatabaseUtils.sqlEscapeString(value.trim()));
				}
			}
		}
		// With no values the result is '', so IN ('') stays valid SQL and matches only empty
		// values.
		return list.length() == 0 ? "''" : list.toString();
	}

	/** the selection of the stations the filter lets through */
	public static String getStationSelection() {
		return ChargingStationFilter.getSelection();
	}
}
