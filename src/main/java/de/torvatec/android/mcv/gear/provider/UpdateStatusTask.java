/*
 * Decides whether the service status shows a logged-in user and, if so, asks the backend for
 * vehicle status at most every two minutes. Login is taken from a stored access token, cancelled
 * when the login communication flag is TRUE, and forced in demo mode when a vehicle is set. A
 * logged-out result clears the vehicle data and notifies listeners. Any Throwable is caught and
 * logged, so the task never throws to whoever runs it.
 */
package de.torvatec.android.mcv.gear.provider;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.communication.auth.OAuthTokenStore;
import de.torvatec.android.remote.model.dto.OAuthAccessData;

import java.io.IOException;

class UpdateStatusTask implements Runnable {
	final McvService service;

	UpdateStatusTask(McvService service) {
		this.service = service;
	}

	public void run() {
		try {
			boolean loggedIn = false;

			try {
				OAuthAccessData accessData = OAuthTokenStore.loadAccessData(service, false);
				if (accessData != null) {
					loggedIn = true;
				} else {
					L.error("no OauthToken found");
				}
			} catch (IOException e) {
				// token could not be read, the user stays logged out
			}

			// A null flag is ignored, so only an explicit TRUE overrides a stored token.
			if ((loggedIn) && (service.loginCommunicationLoggedOut != null) &&
					(service.loginCommunicationLoggedOut.booleanValue())) {
				loggedIn = false;
			}

			// Demo mode only counts when a vehicle is already set, since the logged-out branch
			// would clear it.
			if ((!loggedIn) && (service.isGearDemoMode()) && (service.status.getVehicle() != null)) {
				L.info(". setting loggedIn to true because of demo mode");
				loggedIn = true;
			}

			if (loggedIn) {
				service.status.setLoginRequired(false);
				// Example: a last request at 0 and a current time of 90000 ms gives 90000, which
				// is not above the limit, so nothing is sent; at 130000 ms a request goes out.
				long lastRequestInterval = System.currentTimeMillis() - service.lastBackendRequestTimestamp;

				// ask the backend at most every two minutes
				if (lastRequestInterval > 120000L) {
					// The timestamp is set before the request, so a request that fails still
					// blocks the next one for two minutes.
					service.lastBackendRequestTimestamp = System.currentTimeMillis();

					service.vehicleStatusCommunication.requestVehicleStatus(true);
				}
			} else {
				// Only this branch calls notifyStatusChanged.
				service.status.setLoginRequired(true);
				service.status.setVehicle(null);
				service.status.setVehicleStatus(null);

				service.notifyStatusChanged(service.status);
			}
		} catch (Throwable t) {
			L.error("updateStatus error " + t.getMessage());
		}
	}

}
