package de.torvatec.android.mcv.presenter.login;

import android.app.Activity;
import android.content.Intent;

import de.torvatec.android.commons.gcdmPassword.ResetFlowListener;

/**
 * Ends the forgot-password screen when the new password is set: the login screen gets username and password
 * (request 4433 of LoginCredentialsFragment) and logs in with them.
 */
class PasswordResetListener implements ResetFlowListener {

	private final ForgotPasswordActivity activity;

	PasswordResetListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordReset(String username, String newPassword) {
		final Intent data = new Intent();
		// The keys "USERNAME" and "PASSWORD" must match those the login screen reads.
		data.putExtra("USERNAME", username);
		data.putExtra("PASSWORD", newPassword);
		// The result is set before finish so that it reaches the login screen.
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
