package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.Intent;
import android.view.View;

import de.torvatec.android.mcv.presenter.login.AboutBmwActivity;

/**
 * "Learn more" link of the login page: opens the About screen.
 */
class LearnMoreClickListener implements View.OnClickListener {

	private final LoginCredentialsFragment fragment;

	LearnMoreClickListener(LoginCredentialsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Needs the fragment attached, since getActivity serves as the context.
		fragment.startActivity(new Intent(fragment.getActivity(), AboutBmwActivity.class));
	}
}
