/*
 * Refreshes the server-held lists of the user. execute first asks OpsHelper.shouldRefreshCall
 * whether the call is due. It then fetches one ConnectivityResponse and, for each of four lists,
 * replaces the rows under the matching OperationLogTable URI with the received server ids. Next
 * OpsHelper.removeStaleServerIds runs, then loadLastDestinations. Any exception becomes the
 * failure result, so the steps after the failing one do not run, while rows already replaced stay
 * replaced.
 */
package de.torvatec.android.communicate.ops;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.communicate.webservice.ConnectivityResponse;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;

/**
 * Loads the server ids of the user's favourites, contacts, routes and destinations from the server and drops the
 * ids the server no longer knows from the settings; then loads the selected vehicle's last destinations.
 */
public class ConnectivityOperations implements Operation {

	public static final String NAME = "SYNC_CONNECTIVITY";
	/**
	 * Shared key name, also used by the other CDCommService operations through
	 * ServiceIntents.extra.
	 */
	private static final String EXTRA_FORCE = ServiceIntents.extra(CDCommService.class, "FORCE");

	/**
	 * @param force load even if the lists were loaded a short time ago
	 */
	public static Intent newIntent(boolean force) {
		Intent intent = ServiceIntents.create(CDCommService.class, NAME);
		intent.putExtra(EXTRA_FORCE, force);
		return intent;
	}

	public static Intent createOperation(boolean force) {
		return newIntent(force);
	}

	@Override
	public OperationResult execute(e context) {
		Bundle data = new Bundle();
		// A skipped call still returns a success with an empty Bundle. A missing FORCE extra
		// counts as false.
		if (!OpsHelper.shouldRefreshCall(context.getIntent().getBooleanExtra(EXTRA_FORCE, false), NAME)) {
			return OperationResult.b(data);
		}
		try {
			// One request returns all four lists. A failure here leaves every table untouched.
			ConnectivityResponse lists = new RestClient(context.d()).get("/webservices/connectivity", ConnectivityResponse.class);
			replace(context.d(), OperationLogTable.Favorites.CONTENT_URI, lists.getFavorites());
			replace(context.d(), OperationLogTable.Contacts.CONTENT_URI, lists.getContacts());
			replace(context.d(), OperationLogTable.Routes.CONTENT_URI, lists.getRoutes());
			replace(context.d(), OperationLogTable.Destinations.CONTENT_URI, lists.getDestinations());
			// Runs only after all four tables hold this call's ids.
			OpsHelper.removeStaleServerIds();
			// This step is inside the same try, so its failure marks the whole operation failed
			// even though the four lists are already replaced.
			loadLastDestinations(context.d());
			return OperationResult.b(data);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}

	/** Replaces the stored last destinations (Poi rows under LAST_DESTINATION) with the vehicle's, newest first. */
	private static void loadLastDestinations(Context context) throws CommunicationException {
		VehicleList.Vehicle vehicle = DataManager.getInstance(context).getSelectedVehicle();
		// With no selected vehicle, or one whose last-destination support is not SUPPORTED, the
		// stored last destinations are kept unchanged.
		if (vehicle == null || vehicle.getSupportLastDestinations() != VehicleList.Vehicle.Activation.SUPPORTED) {
			return;
		}
		Poi[] destinations = new RestClient(context).get("/api/vehicles/" + vehicle.getVin() + "/pois", Poi[].class);
		long lastDestination = PoiHelper.TypePoi.LAST_DESTINATION.getValue();
		// All old last destinations are deleted before any new one is saved. If the loop fails
		// part way, only the rows saved so far remain.
		context.getContentResolver().delete(OperationLogTable.Pois.CONTENT_URI, "localSearchId = ?",
				new String[] { String.valueOf(lastDestination) });
		long now = System.currentTimeMillis();
		// Worked example for the updated stamps: with three destinations and now = N, the rows get
		// N-3, N-2 and N-1. The array's last entry gets the highest stamp and comes first when
		// sorted newest first.
		for (int i = 0; i < destinations.length; i++) {
			PoiRecord record = PoiHelper.toPoiRecord(destinations[i]);
			record.setLocalSearchId(lastDestination);
			// the vehicle lists its destinations oldest first
			record.setUpdated(now - destinations.length + i);
			record.save();
		}
	}

	private static void replace(Context context, Uri uri, List<String> serverIds) {
		// The delete has no selection, so it clears every row of the URI; an empty list leaves the
		// table empty. insert is then called once per list entry, duplicates included.
		context.getContentResolver().delete(uri, null, null);
		for (String serverId : serverIds) {
			ContentValues values = new ContentValues();
			values.put("serverId", serverId);
			context.getContentResolver().insert(uri, values);
		}
	}
}
