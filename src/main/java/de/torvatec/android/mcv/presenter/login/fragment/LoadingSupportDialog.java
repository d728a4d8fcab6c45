/*
 * Support-library loading dialog whose message and title can change at any time. Each setter
 * stores its value and also updates the label or dialog if that already exists. onCreateView
 * applies whatever was stored before it, with the logout string as the fallback title.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

public class LoadingSupportDialog extends DialogFragment {
	
	private String message;
	private TextView label;
	private String title;
	
	public void setMessage(String message) {
		this.message = message;
		
		// label stays null until onCreateView runs, so earlier calls only store the text.
		if (label != null) label.setText(message);
	}
	
	public void setDialogTitle(String title) {
		this.title = title;
		
		// Before the dialog exists getDialog returns null; the stored title is then applied in
		// onCreateView.
		if (getDialog() != null) getDialog().setTitle(title);
	}
	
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
