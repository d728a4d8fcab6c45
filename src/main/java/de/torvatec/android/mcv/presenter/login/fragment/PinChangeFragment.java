/*
 * Changes the PIN in two stages. The first entry must match the hash stored under "HASH" in
 * "mcvAppPrefs". After that the new PIN is entered twice, using the pendingPin, pinField and
 * animations inherited from AbstractPinFragment. When both entries match, the secret is changed,
 * the PIN state is set to CHECK_PIN, the new hash is stored and the activity finishes.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.remote.model.security.SecuredSharedPreferences;

public class PinChangeFragment extends AbstractPinFragment {

	/**
	 * Reset to false in initViews, so each time the views are built the old PIN has to be entered
	 * again.
	 */
	private boolean oldPinVerified = false;

	@Override
	protected boolean shouldSkipLogin() {
		return false;
	}

	@Override
	protected void onPinComplete() {
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"mcvAppPrefs", Context.MODE_PRIVATE);
		final String currentPin = pinField.getText().toString();
		//check old pin
		if (!oldPinVerified) {
			// A missing hash reads as 0. The check compares String.hashCode values, e.g. "1234"
			// gives 1509442, which must equal the stored int.
			final int hash = sharedPreferences.getInt("HASH", 0);
			if (hash == currentPin.hashCode()) {
				oldPinVerified = true;
				((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_ENTER);
				pinField.setText(""); // reset the input
			} else {
				((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_SECUREPIN_NOTE_WRONGPIN);
				// A wrong old PIN only clears the input and shows a message; unlike
				// PinCheckFragment, no attempt counter is kept here.
				pinField.setText(""); // reset the input
			}
			// Returns so that the entry used for the old PIN is never taken as the first entry of
			// the new one.
			return;
		}
		//change pin
		if (pendingPin == null) {
			// The first entry is stored; the next completed entry is compared with it.
			pendingPin = currentPin;
			pinField.startAnimation(pinFieldOutAnimation);
			((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_CONFIRM);
		} else {
			// The comparison ignores letter case.
			if (pendingPin.equalsIgnoreCase(currentPin)) {
				// Changes the secret, then sets the PIN state, then stores the new hash; the
				// activity finishes only after all three.
				SecuredSharedPreferences.getInstance(getActivity()).changeSecret(pendingPin);
				AppComponentHolder.getInstance().getLoginOperations().setPinState(Constants.PIN_STATE.CHECK_PIN.ordinal()).execute();
				sharedPreferences.edit().putInt("HASH", pendingPin.hashCode()).commit();
				pinVerified = true;
				getActivity().finish();
			} else {
				pinField.setText("");
				pinField.startAnimation(confirmFieldOutAnimation);
				((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_NOTE_ERROR);
				// Clearing pendingPin makes the next entry count as a first entry again, while the
				// old PIN stays verified.
				pendingPin = null;
			}
		}

	}

	@Override
	protected void initViews(View view) {
		// Logging out is hidden while the PIN is being changed.
		logoutButton.setVisibility(View.INVISIBLE);
		oldPinVerified = false;
	}

}
