/*
 * Creates a first PIN: the user enters it twice and the entries must match. On a match it stores
 * the secret, sets the PIN state to CHECK_PIN, saves the hash and a zero wrong-PIN counter, and
 * starts LoadingActivity. It also sets LoginActivity.keepSession and turns on CommunicationManager
 * before finishing. It is the only PIN fragment here whose shouldSkipLogin returns true.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.presenter.hero.LoadingActivity;
import de.torvatec.android.mcv.presenter.login.LoginActivity;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.listener.VehicleServiceListener;
import de.torvatec.android.remote.model.security.SecuredSharedPreferences;

public class PinCreateFragment extends AbstractPinFragment {

	@Override
	protected boolean shouldSkipLogin() {
		return true;
	}

	@Override
	protected void onPinComplete() {
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"mcvAppPrefs", Context.MODE_PRIVATE);
		final String currentPin = pinField.getText().toString();
		if (pendingPin == null) {
			// The first entry is held here until the confirming entry arrives.
			pendingPin = currentPin;
			pinField.startAnimation(pinFieldOutAnimation);
			((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_CONFIRM);
		} else {
			// The comparison ignores letter case; on a mismatch both entries are dropped and the
			// user starts again.
			if (pendingPin.equalsIgnoreCase(currentPin)) {
				SecuredSharedPreferences.getInstance(getActivity()).setSecret(pendingPin);
				AppComponentHolder.getInstance().getLoginOperations().setPinState(Constants.PIN_STATE.CHECK_PIN.ordinal()).execute();
				// The hash and a zero counter are saved in one commit, so the check screen starts
				// with no misses.
				sharedPreferences.edit().putInt("HASH", pendingPin.hashCode()).putInt("WRONG_PIN_COUNTER", 0).commit();
				pinVerified = true;
				getActivity().startActivity(new Intent(getActivity(), LoadingActivity.class));
				LoginActivity.keepSession = true;

				// The casts choose the getInstance overload, with a null listener.
				CommunicationManager.getInstance((Context) getActivity(), (VehicleServiceListener) null).setActive(true);
				getActivity().finish();

			} else {
				pinField.setText("");
				pinField.startAnimation(confirmFieldOutAnimation);
				((TextView) getView().findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_NOTE_ERROR);
				pendingPin = null;
			}
		}

	}

	@Override
	protected void initViews(View view) {
		((TextView) view.findViewById(AppResources.ViewIds.pininfo)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_ENTER);
		logoutButton.setVisibility(View.INVISIBLE);
		// The PIN hint shows unless the isVerySmall resource is true.
		if (!getResources().getBoolean(AppResources.BoolRes.isVerySmall)) {
			view.findViewById(AppResources.ViewIds.textPinHint).setVisibility(View.VISIBLE);
		}
	}

}
