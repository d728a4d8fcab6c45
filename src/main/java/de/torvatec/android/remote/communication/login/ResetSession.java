package de.torvatec.android.remote.communication.login;

import android.content.Context;

/**
 * The login session under the name used by activities and services (CommunicationManager).
 */
public class ResetSession extends LoginCommunication {

	/**
	 * Public, while LoginCommunication's constructor is protected.
	 */
	public ResetSession(Context context) {
		super(context);
	}
}
