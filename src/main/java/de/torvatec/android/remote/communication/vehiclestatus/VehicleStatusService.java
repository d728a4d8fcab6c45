package de.torvatec.android.remote.communication.vehiclestatus;

import android.content.Context;

/**
 * The vehicle status under the name the POI detail screen fetches it with: from the server, since the cached one would
 * come before the screen's place is loaded.
 */
public class VehicleStatusService extends de.torvatec.android.remote.communication.servicestatus.VehicleServiceStatusService {

	public VehicleStatusService(Context context) {
		super(context);
	}

	/**
	 * Always forced, so no cached status comes first. Only the server's status arrives, or the
	 * flagged cached one when offline.
	 */
	public void fetch() {
		requestVehicleStatus(true);
	}
}
