package de.torvatec.android.remote.communication.servicestatus;

import android.content.Context;

/**
 * The vehicle status under the name used by the POI detail screen.
 */
public class VehicleServiceStatusService extends de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceStatusService {

	/**
	 * Adds nothing; the vehiclestatus VehicleServiceStatusService does all the work.
	 */
	protected VehicleServiceStatusService(Context context) {
		super(context);
	}
}
