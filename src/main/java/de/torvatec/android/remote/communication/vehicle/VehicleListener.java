package de.torvatec.android.remote.communication.vehicle;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;

/**
 * Callbacks of the vehicle list and the vehicle selection (on the main thread).
 */
public interface VehicleListener {

	/** The account's vehicles: the cached list first (fromCache true), then the server's. */
	void onReceivedVehicles(List<VehicleList.Vehicle> vehicles, boolean fromCache);

	/** The selected vehicle; carChanged is true when another car than before was selected. */
	void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean carChanged);

	/** The selected vehicle is no longer in the account's list (vinNotFound) or the list could not be had. */
	void onSelectedVehicleNotAvailable(boolean vinNotFound, VehicleList vehicles);

	/** The account has no usable vehicle. */
	void onNoBmwiVehicleAvailable();

	/** The server's data of the selected vehicle changed. */
	void onUpdatedVehicleAttributes(VehicleList.Vehicle vehicle);

	/** The server's data of the selected vehicle is unchanged. */
	void onUpdateNotNecessary();

	/**
	 * The vehicle request failed; error carries the cause as the communication reported it.
	 */
	void onError(CommunicationError error);
}
