package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.DialogInterface;

/**
 * "Yes" of the logout question on the PIN screen: shows the loading dialog and logs out; onLogoutSuccess of the
 * fragment closes the dialog and opens the login screen.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

	private final AbstractPinFragment fragment;

	ConfirmClickListener(AbstractPinFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stored in the fragment so that onLogoutSuccess can close it; it is shown before the
		// logout starts.
		fragment.loadingDialog = new LoadingDialog();
		fragment.loadingDialog.show(fragment.getFragmentManager(), "loading_dialog");
		fragment.getLoginCommunication().logout();
	}
}
