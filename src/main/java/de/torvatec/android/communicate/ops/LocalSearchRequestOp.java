/*
 * execute reads the search id, query and position from an Intent made by newIntent and calls
 * searchPlaces on the charging station service. It then deletes the old Poi rows of that search id
 * and saves one new row per place, all stamped with the same time. Next it updates or creates the
 * LocalSearchQueries row of that id and notifies the Pois, AllPois and LocalSearchQueries URIs. It
 * returns the search id, the query text and the place count; any exception becomes the failure
 * result.
 */
package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.db.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.LocalSearchQueryRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.communicate.webservice.LocalSearchResponse;

/**
 * Runs a local search (places around a position) on the server: the places found replace the former results of
 * the same search id in the Poi table (column localSearchId), and the query is kept for the recent searches.
 */
public class LocalSearchRequestOp implements Operation {

	public static final String NAME = "LOCAL_SEARCH";
	private static final String EXTRA_SEARCH_ID = ServiceIntents.extra(CDCommLocalSearchService.class, "SEARCH_ID");
	private static final String EXTRA_QUERY = ServiceIntents.extra(CDCommLocalSearchService.class, "QUERY");
	private static final String EXTRA_LATITUDE = ServiceIntents.extra(CDCommLocalSearchService.class, "LATITUDE");
	private static final String EXTRA_LONGITUDE = ServiceIntents.extra(CDCommLocalSearchService.class, "LONGITUDE");
	private static final String EXTRA_RADIUS = ServiceIntents.extra(CDCommLocalSearchService.class, "RADIUS");

	/**
	 * @param radius in km
	 */
	public static Intent newIntent(long localSearchId, String query, double latitude, double longitude, int radius) {
		Intent intent = ServiceIntents.create(CDCommLocalSearchService.class, NAME);
		intent.putExtra(EXTRA_SEARCH_ID, localSearchId);
		intent.putExtra(EXTRA_QUERY, query);
		intent.putExtra(EXTRA_LATITUDE, latitude);
		intent.putExtra(EXTRA_LONGITUDE, longitude);
		intent.putExtra(EXTRA_RADIUS, radius);
		return intent;
	}

	@Override
	public OperationResult execute(e context) {
		Intent intent = context.getIntent();
		// Missing extras fall back to 0 for the id and both coordinates; the radius falls back to
		// 50 further down.
		long searchId = intent.getLongExtra(EXTRA_SEARCH_ID, 0);
		String query = intent.getStringExtra(EXTRA_QUERY);
		double latitude = intent.getDoubleExtra(EXTRA_LATITUDE, 0);
		double longitude = intent.getDoubleExtra(EXTRA_LONGITUDE, 0);
		try {
			com.robotoworks.mechanoid.net.j<LocalSearchResponse> response = ServiceLocator.getInstance(context.d())
					.getChargingStationService().searchPlaces(query, latitude, longitude, intent.getIntExtra(EXTRA_RADIUS, 50), 20);
			response.b();
			long now = System.currentTimeMillis();
			// The old rows of this search id are deleted only once the request has returned. An
			// exception thrown earlier therefore leaves the previous results in place.
			j.c().a("localSearchId", " = ", searchId).c(OperationLogTable.Pois.CONTENT_URI);
			for (LocalSearchResponse.Place place : response.d().getPlaces()) {
				PoiRecord poi = new PoiRecord();
				poi.setLocalSearchId(searchId);
				poi.setName(place.getName());
				poi.setType(place.getType());
				poi.setStreet(place.getStreet());
				poi.setStreetNumber(place.getStreetNumber());
				poi.setPostalCode(place.getPostalCode());
				poi.setCity(place.getCity());
				poi.setCountry(place.getCountry());
				// Null parts print as the word "null". Parts Main St, 5, 12345 and Town give "Main
				// St 5, 12345 Town".
				poi.setFormattedAddress(place.getStreet() + " " + place.getStreetNumber() + ", " + place.getPostalCode() + " "
						+ place.getCity());
				poi.setLat(place.getLatitude());
				poi.setLon(place.getLongitude());
				poi.setRating(place.getRating());
				poi.setWebsite(place.getWebsite());
				poi.setFavorite(false);
				// The distance is measured from the search centre passed in the Intent, not from
				// any other position.
				poi.setDistance2current(CoordinateUtil.distance(latitude, longitude, place.getLatitude(), place.getLongitude()));
				poi.setUpdated(now);
				// Listeners are told of the change by the explicit notifyChange calls after all
				// rows are stored.
				poi.save(false);
			}
			// There is one query record per search id. An existing record is reused, so repeating
			// a search overwrites its query, position and time instead of adding a new row.
			LocalSearchQueryRecord record = j.c().a("localSearchId", " = ", searchId)
					.b(OperationLogTable.LocalSearchQueries.CONTENT_URI);
			if (record == null) {
				record = new LocalSearchQueryRecord();
				record.setLocalSearchId(searchId);
			}
			record.setQuery(query);
			record.setLat(latitude);
			record.setLon(longitude);
			record.setUpdated(now);
			record.save(false);
			// Both the Pois and the AllPois URIs are notified, so observers of either one reload.
			context.d().getContentResolver().notifyChange(OperationLogTable.Pois.CONTENT_URI, null);
			context.d().getContentResolver().notifyChange(OperationLogTable.AllPois.CONTENT_URI, null);
			context.d().getContentResolver().notifyChange(OperationLogTable.LocalSearchQueries.CONTENT_URI, null);
			Bundle data = new Bundle();
			data.putLong("search_id", searchId);
			data.putString("search_text", query);
			// The count is the number of places returned, which equals the number of rows saved in
			// the loop.
			data.putInt("count", response.d().getPlaces().size());
			return OperationResult.b(data);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}
}
