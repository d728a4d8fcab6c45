package de.torvatec.android.communicate.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.robotoworks.mechanoid.Mechanoid;
import com.robotoworks.mechanoid.db.j;
import com.velmeto.api.maps.VelmeToUtil;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.common.ReachabilityResult;
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.webservice.ChargingStation;
import de.torvatec.android.communicate.webservice.Connector;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

import java.util.List;

/**
 * Coordinates and distances of the stored charging stations, POIs, bikes and web-call positions: rounding of
 * coordinates to request grids, storing the stations a web service sent, and keeping distances and reachability
 * up to date.
 */
public final class CoordinateUtil {

	/** bikes within this distance (m) of a position count as near */
	public static final int BIKE_RADIUS = 3000;

	/**
	 * Holds only static helpers and is never instantiated.
	 */
	private CoordinateUtil() {
	}

	/**
	 * Math.round rounds halves toward positive infinity. For example, round(48.77581, 100) gives
	 * 4877.581, then 4878, then 48.78.
	 */
	private static double round(double value, double factor) {
		return Math.round(value * factor) / factor;
	}

	/** position precision kept in the settings (about 1 m) */
	public static double normalize(double coordinate) {
		// Keeps five decimals, so 8.6821267 becomes 8.68213.
		return round(coordinate, 100000d);
	}

	/** map camera position (about 10 m) */
	public static double toMapCoordinate(double coordinate) {
		return round(coordinate, 10000d);
	}

	/** charging-station request grid (about 1 km), so that requests near each other share the cache */
	public static double toRequestCoordinate(double coordinate) {
		// Keeps two decimals, so 48.7758 and 48.7812 both become 48.78 and share one request.
		return round(coordinate, 100d);
	}

	/** bike request grid (about 100 m) */
	public static double toBikeSearchCoordinate(double coordinate) {
		return round(coordinate, 1000d);
	}

	/** the coordinate at about 100 m, for comparing two positions */
	public static long roundForCompare(double coordinate) {
		// Returns a long so that equality is exact. For example, 48.77581 becomes 48776, and two
		// positions are equal only when both coordinates give the same long.
		return Math.round(coordinate * 1000d);
	}

	/** distance in meters, 0 when one of the positions is unknown */
	public static long distance(double lat1, double lon1, double lat2, double lon2) {
		// A position counts as unknown only when both its latitude and longitude are 0. A real
		// point at 0,0 therefore also yields 0.
		if ((lat1 == 0 && lon1 == 0) || (lat2 == 0 && lon2 == 0)) {
			return 0;
		}
		// Rounded to whole meters.
		return Math.round(VelmeToUtil.distanceBetween(lat1, lon1, lat2, lon2));
	}

	/**
	 * Stores (inserts or updates) a charging station the web service sent, with its connectors, authentication and
	 * payment methods, its distance to the user and its reachability from the vehicle.
	 */
	public static void insertChargingStation(ChargingStation station, double vehicleLatitude, double vehicleLongitude,
			double userLatitude, double userLongitude, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation,
			int remainingRange, RangeSpiderData.RangeSpider rangeSpider) {
		// An existing row is reused, so fields not set below, such as favorite, keep their stored
		// values.
		ChargingstationRecord record = j.c().a("charginstationId", " = ", station.getId())
				.b(OperationLogTable.ChargingStations.CONTENT_URI);
		// Only a station seen for the first time starts as not a favorite.
		if (record == null) {
			record = new ChargingstationRecord();
			record.setChargingstationId(station.getId());
			record.setFavorite(false);
		}
		record.setName(station.getName());
		record.setStreet(station.getStreet());
		record.setStreetNumber(station.getStreetNumber());
		record.setCity(station.getCity());
		record.setPostalCode(station.getPostalCode());
		record.setCounty(station.getCounty());
		record.setCountry(station.getCountry());
		record.setPhone(station.getPhone());
		record.setEmail(station.getEmail());
		record.setWebsite(station.getWebsite());
		record.setLatitude(station.getLatitude());
		record.setLongitude(station.getLongitude());
		record.setAvailability(station.getAvailability());
		record.setOperator(station.getOperator());
		record.setProvider(station.getProvider());
		record.setOpeningHours(station.getOpeningHours());
		record.setAccess(station.getAccess());
		record.setAdditionalInfo(station.getAdditionalInfo());
		record.setPreferredPartner(station.isPreferredPartner());
		record.setPreferredPartnerUrl(station.getPreferredPartnerUrl());
		record.setLocation(station.getLocation());
		record.setFreeCharge(station.isFreeCharge());
		record.setOpen24h(station.isOpen24h());
		record.setGreenEnergy(station.isGreenEnergy());
		record.setServiceType(station.getServiceType());
		// These are sums over all connectors. With connectors of 2/1 and 4/3 (total/available),
		// total is 6 and available is 4. An empty list gives 0.
		long total = 0;
		long available = 0;
		StringBuilder payment = new StringBuilder();
		StringBuilder auth = new StringBuilder();
		for (Connector connector : station.getConnectors()) {
			total += connector.getTotalCount();
			available += connector.getAvailableCount();
		}
		// Ids are comma-separated without a leading comma, so ids 3 and 7 give "3,7". An empty
		// list gives "".
		for (ChargingStation.Method method : station.getPaymentMethods()) {
			payment.append(payment.length() == 0 ? "" : ",").append(method.getId());
		}
		for (ChargingStation.Method method : station.getAuthenticationMethods()) {
			auth.append(auth.length() == 0 ? "" : ",").append(method.getId());
		}
		record.setTotalConnectors(total);
		record.setAvailableConnectors(available);
		record.setPaymentMethods(payment.toString());
		record.setAuthenticationMethods(auth.toString());
		// Cleared on every store, whether the record is new or existing.
		record.setPendingRequest(false);
		// Only the latitude is checked. When it is 0, an existing record keeps its old distance.
		if (userLatitude != 0) {
			record.setDistance2current(distance(userLatitude, userLongitude, station.getLatitude(), station.getLongitude()));
		}
		// The single remaining range goes in as both the old and the new range, always with isPhev
		// false.
		MobilityAlgorithm.applyToChargingStation(record, vehicleLatitude, vehicleLongitude, remainingRange, remainingRange,
				reachabilityCalculation, false, rangeSpider);
		// Static and dynamic update times get the same value.
		long now = System.currentTimeMillis();
		record.setUpdatedStatic(now);
		record.setUpdatedDynamic(now);
		record.save(false);

		j byStation = j.c().a("charginstationId", " = ", station.getId());
		byStation.c(OperationLogTable.ChargingConnectors.CONTENT_URI);
		byStation.c(OperationLogTable.AuthMethods.CONTENT_URI);
		byStation.c(OperationLogTable.PaymentMethods.CONTENT_URI);
		// On every call, one row per connector, authentication method and payment method is
		// inserted, keyed by the station id.
		for (Connector connector : station.getConnectors()) {
			OperationLogTable.ChargingConnector.newBuilder().setChargingStationId(station.getId())
					.setType(connector.getType()).setTotalCount(connector.getTotalCount())
					.setAvailableCount(connector.getAvailableCount()).setLabel(connector.getLabel()).insert(false);
		}
		for (ChargingStation.Method method : station.getAuthenticationMethods()) {
			OperationLogTable.AuthMethods.newBuilder().setChargingStationId(station.getId()).setServerId(method.getId())
					.setLabel(method.getLabel()).insert(false);
		}
		for (ChargingStation.Method method : station.getPaymentMethods()) {
			DatabaseContract.PaymentMethods.newBuilder().setChargingStationId(station.getId()).setServerId(method.getId())
					.setLabel(method.getLabel()).insert(false);
		}
	}

	public static int countChargingStations(Context context) {
		return j.c().d(OperationLogTable.ChargingStations.CONTENT_URI);
	}

	/**
	 * Recomputes distance to the user and reachability from the vehicle of every stored charging station and POI.
	 */
	public static void updateReachability(double userLatitude, double userLongitude, double vehicleLatitude,
			double vehicleLongitude, Context context, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation,
			int remainingRange, RangeSpiderData.RangeSpider rangeSpider) {
		// The remaining range is used as both the old and the new range. Observers are told only
		// after every station and POI is saved.
		reachability(userLatitude, userLongitude, vehicleLatitude, vehicleLongitude, remainingRange, remainingRange,
				reachabilityCalculation, false, rangeSpider);
		notifyPoiChange(context);
	}

	/**
	 * Recomputes the reachability of the stored charging stations and POIs from the vehicle position with the new
	 * remaining range.
	 */
	public static void updateReachability(double vehicleLatitude, double vehicleLongitude, int remainingRange,
			int maxRange, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation, boolean isPhev,
			RangeSpiderData.RangeSpider rangeSpider) {
		// remainingRange goes in as the old range and maxRange as the new one.
		calculateReachability(vehicleLatitude, vehicleLongitude, remainingRange, maxRange, Mechanoid.getContext(),
				reachabilityCalculation, isPhev, rangeSpider);
	}

	/** reachability of stations and POIs from the position, for the old and new remaining range */
	public static void calculateReachability(double latitude, double longitude, int oldRemainingRange,
			int newRemainingRange, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation, boolean isPhev,
			RangeSpiderData.RangeSpider rangeSpider) {
		// A user position of 0,0 leaves the stored distances to the user unchanged.
		reachability(0, 0, latitude, longitude, oldRemainingRange, newRemainingRange, reachabilityCalculation, isPhev,
				rangeSpider);
	}

	// distance to the user (when the user's position is known) and reachability from the position of every stored
	// charging station and POI
	private static void reachability(double userLatitude, double userLongitude, double latitude, double longitude,
			int oldRemainingRange, int newRemainingRange, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation,
			boolean isPhev, RangeSpiderData.RangeSpider rangeSpider) {
		// Stations and then POIs are saved one by one. No observer is told here; the public
		// overloads that take a Context do that.
		List<ChargingstationRecord> stations = j.c().a(OperationLogTable.ChargingStations.CONTENT_URI);
		for (ChargingstationRecord station : stations) {
			// Only the latitude is tested, so a user latitude of 0 skips the distance update.
			if (userLatitude != 0) {
				station.setDistance2current(distance(userLatitude, userLongitude, station.getLatitude(), station.getLongitude()));
			}
			MobilityAlgorithm.applyToChargingStation(station, latitude, longitude, oldRemainingRange, newRemainingRange,
					reachabilityCalculation, isPhev, rangeSpider);
			station.save(false);
		}
		List<PoiRecord> pois = j.c().a(OperationLogTable.Pois.CONTENT_URI);
		for (PoiRecord poi : pois) {
			if (userLatitude != 0) {
				poi.setDistance2current(distance(userLatitude, userLongitude, poi.getLatitude(), poi.getLongitude()));
			}
			MobilityAlgorithm.applyToPoi(poi, latitude, longitude, oldRemainingRange, newRemainingRange,
					reachabilityCalculation, isPhev, rangeSpider);
			poi.save(false);
		}
	}

	/** as above, then tells the observers of stations and POIs */
	public static void calculateReachability(double latitude, double longitude, int oldRemainingRange,
			int newRemainingRange, Context context, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation,
			boolean isPhev, RangeSpiderData.RangeSpider rangeSpider) {
		calculateReachability(latitude, longitude, oldRemainingRange, newRemainingRange, reachabilityCalculation, isPhev,
				rangeSpider);
		// Called after all rows are saved, so observers read the updated values.
		notifyPoiChange(context);
	}

	/**
	 * Bikegroups are told only by updateCurrentPosition.
	 */
	private static void notifyPoiChange(Context context) {
		context.getContentResolver().notifyChange(OperationLogTable.ChargingStations.CONTENT_URI, null);
		context.getContentResolver().notifyChange(OperationLogTable.Pois.CONTENT_URI, null);
		context.getContentResolver().notifyChange(OperationLogTable.AllPois.CONTENT_URI, null);
		context.getContentResolver().notifyChange(OperationLogTable.ChargingSmalls.CONTENT_URI, null);
	}

	/** distance of each stored web call of the type to the position */
	public static void updateDistances(GeoPosition position, OpsHelper.WebCallLatLnt callType) {
		// Rows are matched by the enum constant's name, so renaming a constant leaves its stored
		// rows unmatched.
		List<WebCallLatLngRecord> calls = j.c().a("callType", " = ", callType.name())
				.a(OperationLogTable.WebCallLatLng.CONTENT_URI);
		for (WebCallLatLngRecord call : calls) {
			// Gives 0 when either position is 0,0.
			call.setDistance2current(distance(position.getLatitude(), position.getLongitude(), call.getLatitude(),
					call.getLongitude()));
			call.save(false);
		}
	}

	/** distance of the stored charging stations, POIs and bikes to the user's new position */
	public static void updateCurrentPosition(GeoPosition position, boolean notifyChange, Context context) {
		// Stations and POIs keep the distance in "distance2current", bikes in "distance".
		updateDistanceColumn(context, OperationLogTable.ChargingStations.CONTENT_URI, "lat", "lon", "distance2current", position);
		updateDistanceColumn(context, OperationLogTable.Pois.CONTENT_URI, "lat", "lon", "distance2current", position);
		updateDistanceColumn(context, OperationLogTable.Bikes.CONTENT_URI, "lat", "lon", "distance", position);
		// With false, the caller decides when to notify, for example after several updates.
		if (notifyChange) {
			notifyPoiChange(context);
			context.getContentResolver().notifyChange(OperationLogTable.Bikegroups.CONTENT_URI, null);
		}
	}

	private static void updateDistanceColumn(Context context, android.net.Uri uri, String latColumn, String lonColumn,
			String distanceColumn, GeoPosition position) {
		// The getLong(0) and getDouble(1) and getDouble(2) calls below depend on this column
		// order.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id", latColumn, lonColumn }, null, null, null);
		try {
			// A null cursor updates nothing.
			while (cursor != null && cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put(distanceColumn, distance(position.getLatitude(), position.getLongitude(), cursor.getDouble(1),
						cursor.getDouble(2)));
				// Each row is updated by its id with mechanoid_notify=false, leaving notification
				// to the single optional notify in updateCurrentPosition.
				context.getContentResolver().update(
						uri.buildUpon().appendPath(String.valueOf(cursor.getLong(0)))
								.appendQueryParameter("mechanoid_notify", "false").build(), values, null, null);
			}
		} finally {
			com.robotoworks.mechanoid.a.a.a(cursor);
		}
	}

	/** number of bikes stored near the position */
	public static Integer countBikes(GeoPosition position) {
		// The count includes bikes at exactly BIKE_RADIUS. A position of 0,0 makes every distance
		// 0, so every bike is counted.
		List<BikeRecord> bikes = j.c().a(OperationLogTable.Bikes.CONTENT_URI);
		int count = 0;
		for (BikeRecord bike : bikes) {
			if (distance(position.getLatitude(), position.getLongitude(), bike.getLat(), bike.getLon()) <= BIKE_RADIUS) {
				count++;
			}
		}
		// Autoboxed, so the result is never null.
		return count;
	}
}
