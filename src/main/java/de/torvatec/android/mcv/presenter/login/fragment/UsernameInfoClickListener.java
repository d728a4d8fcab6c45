package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.Intent;
import android.view.View;

import de.torvatec.android.mcv.presenter.login.ActivityChinaUsernameInfo;

/**
 * Info button next to the username field: opens the username info (China accounts).
 */
class UsernameInfoClickListener implements View.OnClickListener {

	private final LoginCredentialsFragment fragment;

	UsernameInfoClickListener(LoginCredentialsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Opens on top of the login screen; the credentials page stays below it.
		fragment.startActivity(new Intent(fragment.getActivity(), ActivityChinaUsernameInfo.class));
	}
}
