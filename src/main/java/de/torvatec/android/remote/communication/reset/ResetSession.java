package de.torvatec.android.remote.communication.reset;

import android.content.Context;

import de.torvatec.android.remote.communication.login.LoginCommunication;

/**
 * A one-off request of the account support data for one callback (CommunicationManager.createResetSession).
 */
public class ResetSession extends LoginCommunication {

	/**
	 * The callback is registered at once, so start can follow right away; removeCallback stops
	 * later callbacks.
	 */
	public ResetSession(Context context, PasswordResetCallback callback) {
		super(context);
		addListener(callback);
	}

	/** Loads the support data; then onPasswordResetDataReceived or onError. */
	public void start() {
		requestPasswordResetData();
	}

	public void removeCallback(PasswordResetCallback callback) {
		removeListener(callback);
	}
}
