/*
 * Handles the OK button of a dialog in three steps, in this order: it clears the static flag on
 * McvBaseActivity, opens the given login intent, then finishes the activity.
 */
package de.torvatec.android.mcv.presenter;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of McvBaseActivity's session-expired dialog: back to the login screen.
 */
class LogoutDialogClickListener implements DialogInterface.OnClickListener {

	private final McvBaseActivity activity;
	private final Intent loginIntent;

	LogoutDialogClickListener(McvBaseActivity activity, Intent loginIntent) {
		this.activity = activity;
		this.loginIntent = loginIntent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The flag is static, so this resets it for every McvBaseActivity, not only the one held
		// here.
		McvBaseActivity.sShowingLogoutDialog = false;
		activity.startActivity(loginIntent);
		activity.finish();
	}
}
