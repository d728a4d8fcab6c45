package de.torvatec.android.mcv.presenter.login.fragment;

import android.view.View;

/**
 * Accept button of the privacy notice: remembered, so that the notice shows only once.
 */
class PrivacyAcceptListener implements View.OnClickListener {

	private final PrivacyDialog dialog;

	PrivacyAcceptListener(PrivacyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// commit writes at once, before the dialog closes; the key must match the one checked
		// before the notice is shown.
		dialog.privacyPrefs.edit().putBoolean("privacy_accepted", true).commit();
		dialog.dismiss();
	}
}
