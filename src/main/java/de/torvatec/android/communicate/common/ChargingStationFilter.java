/*
 * Builds an SQL selection from the filter settings stored in OpsManager. When the filter is off,
 * or on with nothing chosen, the result is the empty string; otherwise each chosen setting adds
 * one condition on the chargingstation alias s, the conditions are joined with AND, and the whole
 * is wrapped as an _id IN subquery, so the same text can be used as the selection of any table or
 * view whose _id values are those of the station rows.
 */
package de.torvatec.android.communicate.common;

import android.database.DatabaseUtils;

import de.torvatec.android.communicate.manager.OpsManager;

/**
 * The charging-station filter of the settings as an SQL selection on the _id of chargingstation (and of the
 * chargingSmall view, which shares it). Empty when the filter is switched off.
 */
public final class ChargingStationFilter {

	/** connector types that charge with direct current */
	public static final String FAST_CHARGING_TYPES = "'CHADEMO','COMBO_1','COMBO_2'";

	private ChargingStationFilter() {
	}

	public static boolean isActive() {
		return OpsManager.getInstance().isFilterActive();
	}

	/** selection for the chargingSmall view */
	public static String getQueryFilter() {
		return getSelection();
	}

	/** selection for the chargingstation table */
	public static String getSelection() {
		OpsManager ops = OpsManager.getInstance();
		if (!ops.isFilterActive()) {
			return "";
		}
		StringBuilder where = new StringBuilder();
		if (ops.isFreeOfCharge()) {
			and(where, "s.freeCharge = 1");
		}
		if (ops.isOpen24h()) {
			and(where, "s.open24h = 1");
		}
		if (ops.isAvailableOnly()) {
			and(where, "s.availableConnectors > 0");
		}
		if (ops.isRenewableEnergy()) {
			and(where, "s.greenEnergy = 1");
		}
		if (ops.isPartner()) {
			and(where, "s.preferredPartner = 1");
		}
		// Fast charging and the connector filter each add their own subquery on chargingConnector;
		// when both are set, a station has to satisfy both.
		if (ops.isFastCharging()) {
			and(where, "s.charginstationId IN (SELECT charginstationId FROM chargingConnector WHERE type IN ("
					+ FAST_CHARGING_TYPES + "))");
		}
		// List filters are turned into quoted IN lists by SelectionHelper.toInList, which splits
		// them on commas; the single-value filters below go through sqlEscapeString, so quotes in
		// stored text are escaped.
		if (!isEmpty(ops.getConnectorFilter())) {
			and(where, "s.charginstationId IN (SELECT charginstationId FROM chargingConnector WHERE type IN ("
					+ SelectionHelper.toInList(ops.getConnectorFilter()) + "))");
		}
		if (!isEmpty(ops.getAuthMethodFilter())) {
			and(where, "s.charginstationId IN (SELECT charginstationId FROM authMethods WHERE serverId IN ("
					+ SelectionHelper.toInList(ops.getAuthMethodFilter()) + "))");
		}
		if (!isEmpty(ops.getPaymentFilter())) {
			and(where, "s.charginstationId IN (SELECT charginstationId FROM paymentMethods WHERE serverId IN ("
					+ SelectionHelper.toInList(ops.getPaymentFilter()) + "))");
		}
		if (!isEmpty(ops.getOperatorFilter())) {
			and(where, "s.operator IN (" + SelectionHelper.toInList(ops.getOperatorFilter()) + ")");
		}
		if (!isEmpty(ops.getAccessFilter())) {
			and(where, "s.access = " + DatabaseUtils.sqlEscapeString(ops.getAccessFilter()));
		}
		if (!isEmpty(ops.getLocationFilter())) {
			and(where, "s.location = " + DatabaseUtils.sqlEscapeString(ops.getLocationFilter()));
		}
		if (!isEmpty(ops.getServiceFilter())) {
			and(where, "s.serviceType = " + DatabaseUtils.sqlEscapeString(ops.getServiceFilter()));
		}
		if (!isEmpty(ops.getCountryFilter())) {
			and(where, "s.country = " + DatabaseUtils.sqlEscapeString(ops.getCountryFilter()));
		}
		if (!isEmpty(ops.getSearchText())) {
			// The search text is wrapped in % before escaping, so it matches anywhere in the name,
			// e.g. "Park" becomes LIKE '%Park%'.
			and(where, "s.name LIKE " + DatabaseUtils.sqlEscapeString("%" + ops.getSearchText() + "%"));
		}
		// An active filter with no condition chosen yields "" as well, the same as an inactive
		// filter.
		if (where.length() == 0) {
			return "";
		}
		return "_id IN (SELECT s._id FROM chargingstation s WHERE " + where + ")";
	}

	// empty or ALL (the first choice of the access, location and service lists) filters nothing
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0 || s.equals("ALL");
	}

	private static void and(StringBuilder where, String condition) {
		if (where.length() > 0) {
			where.append(" AND ");
		}
		where.append(condition);
	}
}
