package de.torvatec.android.remote.communication.remote;

import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * Remote-service callbacks of activities and services, which also hear when the car failed a service.
 */
public interface SendToCarListener extends RemoteListener {

	/** The car did not carry the remote service out (or no answer came in time). */
	void onVehicleServiceError(ServiceStatusData.ServiceType type);
}
