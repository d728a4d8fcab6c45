package de.torvatec.android.commons.gcdmPassword;

/**
 * Told by ChangePasswordFragment when the password reset has finished.
 */
public interface ResetFlowListener {

	/** The new password was set for the user. */
	void onPasswordReset(String username, String newPassword);
}
