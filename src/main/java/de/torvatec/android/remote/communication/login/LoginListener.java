package de.torvatec.android.remote.communication.login;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.AccountSupportList;

/**
 * Callbacks of the login session (on the main thread).
 */
public interface LoginListener {

	void onLoginSuccess();

	void onLogoutSuccess();

	void onPasswordResetDataReceived(AccountSupportList accountSupportList);

	/**
	 * Also gets errors of requestPasswordResetData. Refused credentials arrive with code "401".
	 */
	void onError(CommunicationError error);
}
