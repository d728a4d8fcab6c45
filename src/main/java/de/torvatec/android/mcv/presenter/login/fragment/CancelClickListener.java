package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.DialogInterface;

/**
 * "No" of the logout question on the PIN screen.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	CancelClickListener(AbstractPinFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the question; the user stays logged in.
		dialog.dismiss();
	}
}
