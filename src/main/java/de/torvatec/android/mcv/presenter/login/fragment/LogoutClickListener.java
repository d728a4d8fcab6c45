package de.torvatec.android.mcv.presenter.login.fragment;

import android.view.View;

/**
 * Logout link of the PIN screen: asks whether to log out.
 */
class LogoutClickListener implements View.OnClickListener {

	private final AbstractPinFragment fragment;

	LogoutClickListener(AbstractPinFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only asks; the logout itself runs in ConfirmClickListener.
		fragment.confirmReset();
	}
}
