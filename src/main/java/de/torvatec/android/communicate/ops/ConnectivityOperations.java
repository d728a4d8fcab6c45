package de.torvatec.android.communicate.ops;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.robotoworks.mechanoid.net.j;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.ServiceLocator;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.webservice.ConnectivityResponse;

import java.util.List;

/**
 * Loads the server ids of the user's favourites, contacts, routes and destinations from the server and drops the
 * ids the server no longer knows from the settings.
 */
public class ConnectivityOperations implements Operation {

	public static final String NAME = "SYNC_CONNECTIVITY";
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
		if (!OpsHelper.shouldRefreshCall(context.getIntent().getBooleanExtra(EXTRA_FORCE, false), NAME)) {
			return OperationResult.b(data);
		}
		try {
			j<ConnectivityResponse> response = ServiceLocator.getInstance(context.d()).getChargingStationService()
					.getConnectivity();
			response.b();
			ConnectivityResponse lists = response.d();
			replace(context.d(), OperationLogTable.Favorites.CONTENT_URI, lists.getFavorites());
			replace(context.d(), OperationLogTable.Contacts.CONTENT_URI, lists.getContacts());
			replace(context.d(), OperationLogTable.Routes.CONTENT_URI, lists.getRoutes());
			replace(context.d(), OperationLogTable.Destinations.CONTENT_URI, lists.getDestinations());
			OpsHelper.removeStaleServerIds();
			return OperationResult.b(data);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}

	private static void replace(Context context, Uri uri, List<String> serverIds) {
		context.getContentResolver().delete(uri, null, null);
		for (String serverId : serverIds) {
			ContentValues values = new ContentValues();
			values.put("serverId", serverId);
			context.getContentResolver().insert(uri, values);
		}
	}
}
