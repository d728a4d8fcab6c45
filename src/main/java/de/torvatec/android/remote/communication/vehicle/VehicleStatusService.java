package de.torvatec.android.remote.communication.vehicle;

import android.content.Context;

/**
 * The vehicle list under the name used by activities and services (CommunicationManager), with their request names.
 */
public class VehicleStatusService extends VehicleCommunication {

	public VehicleStatusService(Context context) {
		super(context);
	}

	/**
	 * All four request names load the same vehicle list in the same way; only the caller's wording
	 * differs.
	 */
	public void requestVehicleList() {
		requestVehicles();
	}

	public void requestSelectedVehicle() {
		requestVehicles();
	}

	public void refresh() {
		requestVehicles();
	}

	public void activate() {
		requestVehicles();
	}

	/** Options of the vehicle request; the backend's vehicle call takes none, so they change nothing. */
	public void setRequestOptions(Object options) {
	}
}
