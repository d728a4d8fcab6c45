package de.torvatec.android.remote.communication.vehiclestatus;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * Callbacks of the selected vehicle's status (on the main thread).
 */
public interface VehicleStatusListener {

	/** The status: the cached one first (fromCache true), then the server's if its car is still selected. */
	void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean fromCache);

	void onVehicleStatusError(CommunicationError error);
}
