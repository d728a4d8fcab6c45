/*
 * Dialog fragment with a progress layout whose label shows the stored message. Its title is the
 * stored title, or a fixed logout string when none is held. Both values are read only when the
 * view is created.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class LoadingDialog extends DialogFragment {
	
	/**
	 * Copied into the label in onCreateView.
	 */
	private String message;
	private TextView label;
	private String title;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutIds.login_loading_dialog, container);
		label = (TextView) view.findViewById(AppResources.ViewIds.loadinglabel);
		label.setText(message);
		
		// fall back to the logout title when no title was set
		if (title == null) {
			getDialog().setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_SECUREPIN_LNK_LOGOUT);
		} else {
			getDialog().setTitle(title);
		}
		return view;
	}

}
