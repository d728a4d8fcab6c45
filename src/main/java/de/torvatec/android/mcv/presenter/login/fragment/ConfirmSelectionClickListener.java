package de.torvatec.android.mcv.presenter.login.fragment;

import android.view.View;

/**
 * Confirm button of the car selection: the car shown in the gallery is chosen.
 */
class ConfirmSelectionClickListener implements View.OnClickListener {

	private final LoginCarSelectFragment fragment;

	ConfirmSelectionClickListener(LoginCarSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Chooses the car currently shown in the gallery.
		fragment.confirmSelection();
	}
}
