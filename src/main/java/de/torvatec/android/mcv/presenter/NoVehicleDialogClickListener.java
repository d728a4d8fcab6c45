package de.torvatec.android.mcv.presenter;

import android.content.Intent;

/**
 * OK of McvBaseActivity's no-vehicle dialog: back to the login screen, as after the session-expired dialog.
 */
class NoVehicleDialogClickListener extends LogoutDialogClickListener {

	/**
	 * Adds nothing; the no-vehicle OK behaves exactly like the logout OK.
	 */
	NoVehicleDialogClickListener(McvBaseActivity activity, Intent loginIntent) {
		super(activity, loginIntent);
	}
}
