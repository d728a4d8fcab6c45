package de.torvatec.android.remote.communication.vehicle;

import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * Decides which of the account's vehicles the app can serve (given with VehicleCommunication.setVehicleFilter).
 */
public interface IVehicleFilter {

	/**
	 * false drops the vehicle from the server's list before any listener or the cache sees it.
	 */
	boolean isSupported(VehicleList.Vehicle vehicle);
}
