package de.torvatec.android.communicate.ops;

import android.content.Intent;

/**
 * Request of the charging stations around the map position for the range map.
 */
public final class RangeSpiderRequestOp {

	private RangeSpiderRequestOp() {
	}

	/**
	 * @param radius search radius in km
	 * @param vehicleLatitude vehicle position, the reachability is computed from there
	 * @param isPhev the vehicle's range type (plug-in hybrid)
	 */
	public static Intent newIntent(double latitude, double longitude, int radius, double vehicleLatitude,
			double vehicleLongitude, int limit, boolean onlyAvailable, boolean onlyFastCharging, String connectorTypes,
			String providers, boolean openAllDay, String paymentMethods, String accessTypes, String chargingModes,
			String locationTypes, String searchText, int remainingRange, int maxRange, int reachabilityCalculationOrdinal,
			boolean isPhev) {
		ChargingStationOperation.Args args = new ChargingStationOperation.Args();
		args.latitude = latitude;
		args.longitude = longitude;
		// The user position is set to the map position, not to the vehicle position.
		args.userLatitude = latitude;
		args.userLongitude = longitude;
		args.vehicleLatitude = vehicleLatitude;
		args.vehicleLongitude = vehicleLongitude;
		args.radius = radius;
		args.limit = limit;
		args.onlyAvailable = onlyAvailable;
		args.onlyFastCharging = onlyFastCharging;
		args.connectorTypes = connectorTypes;
		args.providers = providers;
		args.openAllDay = openAllDay;
		args.paymentMethods = paymentMethods;
		args.accessTypes = accessTypes;
		args.chargingModes = chargingModes;
		args.locationTypes = locationTypes;
		args.searchText = searchText;
		// For a plug-in hybrid the maximum range is sent as the remaining range. For example, with
		// remaining 30 and max 50, 50 is sent. maxRange is not sent otherwise.
		args.remainingRange = isPhev ? maxRange : remainingRange;
		args.reachabilityCalculationOrdinal = reachabilityCalculationOrdinal;
		// Goes to CDCommChargingStaticService as a GET_CHARGINGSTATIONS request.
		return ChargingStationOperation.newIntent(args);
	}
}
