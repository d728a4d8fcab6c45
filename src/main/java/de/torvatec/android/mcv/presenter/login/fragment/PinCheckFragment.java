/*
 * Unlocks the app with the saved PIN. A match against the stored hash unlocks AppSessionLock, sets
 * the secret if none exists yet and resets the persisted wrong-PIN counter. It then checks the
 * stored auth token: without one, a session-expired dialog appears; with one, communication is
 * switched on, the online and GCM registration operations are passed to s.a, and the activity
 * finishes. Wrong entries raise a counter that is saved to preferences; the third one logs the
 * user out.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.ops.OnlineStateOperation;
import de.torvatec.android.communicate.ops.gcm.GcmRegistrationOperation;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.presenter.hero.LoadingActivity;
import de.torvatec.android.remote.model.security.SecuredSharedPreferences;

public class PinCheckFragment extends AbstractPinFragment {

	@Override
	protected boolean shouldSkipLogin() {
		return false;
	}

	@Override
	protected void onPinComplete() {
		final SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
				"mcvAppPrefs", Context.MODE_PRIVATE);
		final SecuredSharedPreferences securedPreferences = SecuredSharedPreferences
				.getInstance(getActivity());
		final String currentPin = pinField.getText().toString();
		final int hash = sharedPreferences.getInt("HASH", 0);
		// Compares String.hashCode of the input with the int stored under "HASH" in "mcvAppPrefs",
		// 0 when absent.
		if (hash == currentPin.hashCode()) {
			AppSessionLock.unlock();
			// The secret is only set when none exists, so an existing secret is never replaced
			// here.
			if (!securedPreferences.isSecretSet()) {
				securedPreferences.setSecret(currentPin);
			}
			// Resets the persisted counter after a correct PIN, so earlier misses no longer count.
			sharedPreferences.edit().putInt("WRONG_PIN_COUNTER", 0).commit();

			final SecuredSharedPreferences prefs = SecuredSharedPreferences.getInstance(getActivity());
			final String token = prefs.getString("authData", null);
			// A correct PIN is not enough: without "authData" in the secured preferences the user
			// gets the dialog instead of reaching the app.
			if (token == null) {
				// no token present -> we've been logged out somehow
				L.debug("Token is lost! Send to login");
				showSessionExpiredDialog();
			} else {
				getVehicleCommunication().setActive(true);
				getVehicleStatusCommunication().setActive(true);
				s.a(OnlineStateOperation.setOnline(true));
				s.a(GcmRegistrationOperation.register());


				// no activity left below this one: start the loading activity
				if (getActivity().isTaskRoot()) {
					final Intent intent = new Intent(getActivity(), LoadingActivity.class);
					getActivity().startActivity(intent);
				}
				getActivity().finish();
				pinVerified = true;
			}
		} else {
			((TextView) getView().findViewById(ViewIds.pininfo)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_NOTE_WRONGPIN);
			pinField.setText("");
			// The counter is written to "WRONG_PIN_COUNTER" right away, so it outlives this
			// screen.
			wrongPinCounter++;
			/**
			 * Update global counter and shared preferences
			 */
			getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).edit().putInt("WRONG_PIN_COUNTER", wrongPinCounter).commit();

			// Worked case: the first miss sets 1 and the second headline; the second sets 2 and
			// the third headline; the third reaches 3 and logs out. Any count of 3 or more takes
			// the logout branch.
			if (wrongPinCounter == 1) {
				((TextView) getView().findViewById(ViewIds.categoryTitle)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_HEADLINE_2);
			} else if (wrongPinCounter == 2) {
				((TextView) getView().findViewById(ViewIds.categoryTitle)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_HEADLINE_3);
			} else if (wrongPinCounter >= 3) {
				// wrongPin is set before logging out; onLogoutSuccess is then called directly
				// after the logout call.
				wrongPin = true;
				getLoginCommunication().logout();
				onLogoutSuccess();
				((TextView) getView().findViewById(ViewIds.categoryTitle))
				.setText(StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_ERROR);
			}
		}
	}

	/**
	 * setCancelable(false) means the dialog can only be closed with OK, which runs
	 * SessionExpiredOkListener.
	 */
	private void showSessionExpiredDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(StringIds.SID_CE_BMWIREMOTE_FTSETUP_NOTE_AUTOLOGOUT_SESSION).setCancelable(false).setTitle(StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_TITLE)
		.setPositiveButton(StringIds.SID_CE_BMWIREMOTE_OK, new SessionExpiredOkListener(this));
		builder.show();
	}

	@Override
	protected void initViews(View view) {
		// Restores the headlines for counts 1 and 2 when the views are rebuilt; for any other
		// count the layout's own texts stay.
		if (wrongPinCounter == 1) {
			((TextView) view.findViewById(ViewIds.categoryTitle)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_HEADLINE_2);
			((TextView) view.findViewById(ViewIds.pininfo)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_NOTE_WRONGPIN);
		} else if (wrongPinCounter == 2) {
			((TextView) view.findViewById(ViewIds.pininfo)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_NOTE_WRONGPIN);
			((TextView) view.findViewById(ViewIds.categoryTitle)).setText(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_HEADLINE_3);
		}
	}

}
