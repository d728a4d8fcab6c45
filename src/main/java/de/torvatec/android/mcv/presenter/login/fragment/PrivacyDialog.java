/*
 * A dialog that shows the privacy notice and cannot be cancelled. It has no title, and its accept
 * button is handled by PrivacyAcceptListener. It keeps the "privacy_prefs" preferences, which
 * LoginCredentialsFragment reads the "privacy_accepted" flag from.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;

@SuppressLint("ValidFragment")
public class PrivacyDialog extends DialogFragment {

	/**
	 * Package-visible and assigned in onAttach, which runs before onCreateView.
	 */
	SharedPreferences privacyPrefs;

	public PrivacyDialog(){
		// Set in the constructor, so back and taps outside never close the dialog; only the accept
		// button path remains.
		setCancelable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_TITLE removes the dialog's title bar; a theme of 0 keeps the default theme for
		// that style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutIds.login_privacy_notice, container);
		rootView.findViewById(ViewIds.accept).setOnClickListener(new PrivacyAcceptListener(this));
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		privacyPrefs = activity.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE);
	}

}
