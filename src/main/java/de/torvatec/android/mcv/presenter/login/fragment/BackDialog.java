/*
 * Dialog with three buttons. Cancel dismisses it. Close marks the PIN as verified and ends the
 * process. Return asks the hosting LoginCallback activity to go back to the login tab and then
 * dismisses. The return button is hidden unless the constructor is given false.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.login.LoginCallback;

/**
 * ValidFragment is suppressed because the class has a constructor with an argument.
 */
@SuppressLint("ValidFragment")
public class BackDialog extends DialogFragment implements View.OnClickListener {
	
	/**
	 * The no-arg constructor sets this to true, so a dialog the framework re-creates hides the
	 * return button.
	 */
	private boolean hideReturn;
	
	public BackDialog() {
		hideReturn = true;
	}
	
	public BackDialog(boolean hideReturn) {
		this.hideReturn = hideReturn;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(AppResources.LayoutIds.login_back_dialog, container);
		
		/**
		 * Add OnClickListener to all three buttons
		 */
	 	((Button) view.findViewById(AppResources.ViewIds.login_cancel)).setOnClickListener(this);
	 	((Button) view.findViewById(AppResources.ViewIds.login_close)).setOnClickListener(this);
	 	((Button) view.findViewById(AppResources.ViewIds.login_return)).setOnClickListener(this);
	 	
	 	//hide return button
	 	if(hideReturn) {
	 		((Button) view.findViewById(AppResources.ViewIds.login_return)).setVisibility(View.GONE);	
	 	}
		
	 	// getDialog is only non-null when the fragment is shown as a dialog.
	 	getDialog().setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_POPUP_BACK_TITLE);	 	
	 	return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The return branch casts the host to LoginCallback, so the host activity must implement
		// it.
		if (id == AppResources.ViewIds.login_cancel) {
	 		dismiss();
	 	} else if (id == AppResources.ViewIds.login_close) {
	 		// exit app
			PinCheckFragment.setPinVerified(true);
	 		// Ends the whole process with status 0 instead of finishing activities.
	 		System.exit(0);
	 	} else if (id == AppResources.ViewIds.login_return) {
	 		// back to first screen
	 		((LoginCallback) getActivity()).resetToLoginTab();
	 		dismiss();
	 	}
	}

}
