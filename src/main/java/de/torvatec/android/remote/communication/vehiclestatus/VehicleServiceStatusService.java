package de.torvatec.android.remote.communication.vehiclestatus;

import android.content.Context;

/**
 * The vehicle status under the name used by activities and services (CommunicationManager), with the request names
 * of all its callers; servicestatus VehicleServiceStatusService is the name of another caller.
 */
public class VehicleServiceStatusService extends VehicleStatusCommunication {

	protected VehicleServiceStatusService(Context context) {
		super(context);
	}

	public void requestStatus() {
		requestVehicleStatus();
	}

	public void request() {
		requestVehicleStatus();
	}

	public void refresh() {
		requestVehicleStatus();
	}

	/**
	 * force skips the cached status; the other names send the cached one first whenever there is
	 * one.
	 */
	public void fetch(boolean force) {
		requestVehicleStatus(force);
	}
}
