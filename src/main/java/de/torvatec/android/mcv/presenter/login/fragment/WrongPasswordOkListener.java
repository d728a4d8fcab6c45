package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.DialogInterface;

/**
 * OK of the wrong-password dialog: the credentials page stays for another try.
 */
class WrongPasswordOkListener implements DialogInterface.OnClickListener {

	WrongPasswordOkListener(LoginCredentialsFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only closes the dialog; the entered credentials stay.
		dialog.dismiss();
	}
}
