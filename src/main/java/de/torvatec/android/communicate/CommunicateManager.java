package de.torvatec.android.communicate;

import android.content.ContentValues;
import android.content.Context;

import de.torvatec.android.communicate.ops.ChargingStationOperation;
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * Drops what the communicate layer keeps for one vehicle when the user picks another: the reachability of
 * stations and POIs (computed from the old vehicle's range), the web-call cache and pending station requests.
 */
public final class CommunicateManager {

	private CommunicateManager() {
	}

	public static void changeVehicle(Context context, VehicleList.Vehicle oldVehicle, VehicleList.Vehicle newVehicle) {
		// The same VIN means the same vehicle, so nothing is dropped. A null vehicle on either
		// side, or a null old VIN, always clears.
		if (oldVehicle != null && newVehicle != null && oldVehicle.getVin() != null
				&& oldVehicle.getVin().equals(newVehicle.getVin())) {
			return;
		}
		// Pending charging-station requests are aborted before the stored results are reset.
		OpsHelper.abortOperations(ChargingStationOperation.ACTION);
		OpsHelper.clearLastCallTimes();
		ContentValues unknown = new ContentValues();
		// A null reachability marks every station and POI as not yet computed. The rows themselves
		// stay.
		unknown.putNull("reachability");
		context.getContentResolver().update(OperationLogTable.ChargingStations.CONTENT_URI, unknown, null, null);
		context.getContentResolver().update(OperationLogTable.Pois.CONTENT_URI, unknown, null, null);
		// The web-call positions are deleted outright, matching the last call times cleared above.
		context.getContentResolver().delete(OperationLogTable.WebCallLatLng.CONTENT_URI, null, null);
	}
}
