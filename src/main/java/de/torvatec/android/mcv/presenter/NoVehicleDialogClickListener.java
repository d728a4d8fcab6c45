package de.torvatec.android.mcv.presenter;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * OK of McvBaseActivity's no-vehicle dialog: back to the login screen.
 */
class NoVehicleDialogClickListener implements DialogInterface.OnClickListener {

	private final McvBaseActivity activity;
	private final Intent loginIntent;

	NoVehicleDialogClickListener(McvBaseActivity activity, Intent loginIntent) {
		this.activity = activity;
		this.loginIntent = loginIntent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		McvBaseActivity.sShowingLogoutDialog = false;
		activity.startActivity(loginIntent);
		activity.finish();
	}
}
