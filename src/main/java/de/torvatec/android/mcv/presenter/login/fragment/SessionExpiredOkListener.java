package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.DialogInterface;

/**
 * OK of the session-expired dialog of the PIN check: logs out and goes to the login screen.
 */
class SessionExpiredOkListener implements DialogInterface.OnClickListener {

	private final PinCheckFragment fragment;

	SessionExpiredOkListener(PinCheckFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.getLoginCommunication().logout(false);
		// onLogoutSuccess is called right away instead of waiting for a callback, as
		// ConfirmClickListener does.
		fragment.onLogoutSuccess();
	}
}
