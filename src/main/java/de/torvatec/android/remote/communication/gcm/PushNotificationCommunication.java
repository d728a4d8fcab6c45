package de.torvatec.android.remote.communication.gcm;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;

/**
 * Registration of this device for push notifications with the backend.
 */
public class PushNotificationCommunication extends Communication<Object> {

	public PushNotificationCommunication(Context context) {
		super(context);
	}

	/**
	 * Registers the device's push registration id with the backend for the logged-in account.
	 *
	 * @param registrationId the id; null takes the id GCM gave this app
	 */
	public void registerDevice(String registrationId) {
		// An explicit id wins; otherwise the id GCMRegistrar holds for this app is used.
		final String id = registrationId != null ? registrationId : GCMRegistrar.getRegistrationId(context);
		// An empty id means the app has no GCM registration yet, and nothing is sent to the
		// backend.
		if (id.length() == 0) {
			L.warn("push registration: the app has no registration id");
			return;
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Needs a logged-in session. Failures are only logged: no listener is told and
					// nothing is retried.
					client.post("/api/devices", RestClient.body("registrationId", id), null);
				} catch (CommunicationException e) {
					L.warn("push registration failed: " + e.getMessage());
				}
			}
		});
	}
}
