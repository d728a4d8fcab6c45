package de.torvatec.android.communicate.ops;

import android.content.Intent;

/**
 * Intents of the charging-station filter service.
 */
public final class OperationIntents {

	private OperationIntents() {
	}

	/**
	 * Fills the missing labels of the stored connectors from the server.
	 *
	 * @param types comma-separated connector types to fill, empty for all
	 */
	public static Intent newFillMissingConnectorsIntent(double latitude, double longitude, int radius, String types) {
		// The intent is addressed to CDCommChargingFilterService and carries the
		// FILL_MISSING_CONNECTORS action.
		Intent intent = ServiceIntents.create(CDCommChargingFilterService.class, FillMissingConnectorsOperation.NAME);
		intent.putExtra(ServiceIntents.extra(CDCommChargingFilterService.class, "LATITUDE"), latitude);
		intent.putExtra(ServiceIntents.extra(CDCommChargingFilterService.class, "LONGITUDE"), longitude);
		intent.putExtra(ServiceIntents.extra(CDCommChargingFilterService.class, "RADIUS"), radius);
		// Types uses the operation's own extra key, because that is the key
		// FillMissingConnectorsOperation reads. Null or empty selects all types.
		intent.putExtra(FillMissingConnectorsOperation.EXTRA_TYPES, types);
		return intent;
	}
}
