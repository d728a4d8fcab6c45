/*
 * Builds an intent for CDCommBikeService with position, radius and limit; execute reads them back,
 * fetches bikes through ChargingStationService.getBikes and saves a BikeRecord for each bike,
 * looked up by provider name and number. After the loop it stores the request position through
 * OpsHelper.saveWebCallLatLng, notifies the bike and bikegroup URIs and passes a bundle with the
 * count to OperationResult.b; any exception is caught and passed to OperationResult.b instead.
 */
package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.db.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.BikeRecord;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.webservice.Bike;
import de.torvatec.android.communicate.webservice.BikeResponse;

/**
 * Loads the rental bikes around a position from the server into the provider (bike table, grouped by the
 * bikegroup view).
 */
public class BikeGroupRequestOp implements Operation {

	public static final String NAME = "GET_BIKE_GROUPS";
	/**
	 * execute reads the extras with these same constants, so the intent builder and the operation
	 * have to share them.
	 */
	private static final String EXTRA_LATITUDE = ServiceIntents.extra(CDCommBikeService.class, "LATITUDE");
	private static final String EXTRA_LONGITUDE = ServiceIntents.extra(CDCommBikeService.class, "LONGITUDE");
	private static final String EXTRA_RADIUS = ServiceIntents.extra(CDCommBikeService.class, "RADIUS");
	private static final String EXTRA_LIMIT = ServiceIntents.extra(CDCommBikeService.class, "LIMIT");

	/**
	 * @param radius in km
	 * @param limit most bikes to load
	 */
	public static Intent newIntent(double latitude, double longitude, int radius, int limit) {
		Intent intent = ServiceIntents.create(CDCommBikeService.class, NAME);
		intent.putExtra(EXTRA_LATITUDE, latitude);
		intent.putExtra(EXTRA_LONGITUDE, longitude);
		intent.putExtra(EXTRA_RADIUS, radius);
		intent.putExtra(EXTRA_LIMIT, limit);
		return intent;
	}

	/**
	 * Rounds to five decimal places, e.g. 52.5200066 becomes 52.52001 (5252000.66 rounds to
	 * 5252001, then divided by 100000).
	 */
	private static double round5(double coordinate) {
		return Math.round(coordinate * 100000d) / 100000d;
	}

	@Override
	public OperationResult execute(e context) {
		Intent intent = context.getIntent();
		// Missing position extras read as 0, so an intent without them searches around latitude 0,
		// longitude 0.
		double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
		double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
		try {
			// When the extras are absent, the radius is 3 and the limit 30.
			com.robotoworks.mechanoid.net.j<BikeResponse> response = ServiceLocator.getInstance(context.d())
					.getChargingStationService().getBikes(latitude, longitude, intent.getIntExtra(EXTRA_RADIUS, 3),
							intent.getIntExtra(EXTRA_LIMIT, 30));
			response.b();
			long now = System.currentTimeMillis();
			for (Bike bike : response.d().getBikes()) {
				BikeRecord record = j.c().a("providerName", " = ", bike.getProviderName())
						.a("number", " = ", bike.getNumber()).b(OperationLogTable.Bikes.CONTENT_URI);
				// Only a new record gets setFavorite(false), so an existing record keeps its
				// favorite flag while its other columns are overwritten from the server data.
				if (record == null) {
					record = new BikeRecord();
					record.setFavorite(false);
				}
				record.setName(bike.getName());
				record.setLat(bike.getLatitude());
				record.setLon(bike.getLongitude());
				record.setLat5(round5(bike.getLatitude()));
				record.setLon5(round5(bike.getLongitude()));
				record.setDistance(CoordinateUtil.distance(latitude, longitude, bike.getLatitude(), bike.getLongitude()));
				record.setNumber(bike.getNumber());
				record.setCanBeRented(bike.isCanBeRented());
				record.setCanBeReturned(bike.isCanBeReturned());
				record.setMaxSlots(bike.getMaxSlots());
				record.setUsedSlots(bike.getUsedSlots());
				record.setProviderName(bike.getProviderName());
				// All bikes of one response get the same created time, taken once before the loop.
				record.setCreated(now);
				record.setStreet(bike.getStreet());
				record.setCity(bike.getCity());
				record.setPostalCode(bike.getPostalCode());
				record.setCountry(bike.getCountry());
				record.save(false);
			}
			// Reached only after every record is saved; an exception earlier skips this and the
			// notifications.
			OpsHelper.saveWebCallLatLng(latitude, longitude, OpsHelper.WebCallLatLnt.BIKE);
			context.d().getContentResolver().notifyChange(OperationLogTable.Bikes.CONTENT_URI, null);
			context.d().getContentResolver().notifyChange(OperationLogTable.Bikegroups.CONTENT_URI, null);
			Bundle data = new Bundle();
			data.putInt("count", response.d().getBikes().size());
			return OperationResult.b(data);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}
}
