package de.torvatec.android.remote.communication.remote;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * Callbacks of the remote services and of sending a POI to the car (on the main thread).
 */
public interface RemoteListener {

	/** The server took the remote service. */
	void onServerSucess(ServiceStatusData.ServiceType type);

	/** The server refused the remote service or it failed there. */
	void onServerError(ServiceStatusData.ServiceType type);

	/** The car carried the remote service out. */
	void onVehicleServiceSucess(ServiceStatusData.ServiceType type);

	/**
	 * The POI given to sendPoi was posted to the server.
	 */
	void onSendToCarSuccessful();

	/**
	 * The POI was not sent: no vehicle was selected or the post failed.
	 */
	void onSendToCarFailed();

	/**
	 * Comes as well as onServerError or onSendToCarFailed when a request failed.
	 */
	void onError(CommunicationError error);
}
