/*
 * Hosts the PIN screen. It reads the current PIN state from the app component. If a PIN still has
 * to be created, it opens LoginActivity; otherwise it adds the fragment that PinFragmentFactory
 * builds for that state as the whole content view. While this screen is up it resumes without the
 * PIN timeout and pauses without the background monitor, and it registers with AppSessionLock.
 * Leaving a PIN check before PinCheckFragment reports a verified PIN logs the session out, and
 * leaving a PIN change puts the stored state back to checking.
 */
package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.login.fragment.PinCheckFragment;
import de.torvatec.android.mcv.presenter.login.fragment.PinFragmentFactory;

public class PinActivity extends McvBaseActivity {

	/**
	 * Set in onCreate; onPause only forces a logout once this is non-null, that is, after the
	 * content fragment was added.
	 */
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The "from_settings" extra picks the sub-screen theme and the change-PIN title. setTheme
		// runs before super.onCreate so the theme is in place when the base class sets up the
		// activity.
		if (getIntent().getBooleanExtra("from_settings", false)) {
			setTheme(AppResources.StyleIds.McvThemeSubHero);
			ActivityHelper.applyStyle(this);
			ActivityHelper.setTitle(this, AppResources.StringIds.SID_CE_BMWIREMOTE_SETTINGS_PINCHANGE_TITLE);
		}

		super.onCreate(savedInstanceState);

		// The state is a Constants.PIN_STATE ordinal, compared against ordinal() below and handed
		// to the factory.
		int pinState = AppComponentHolder.getInstance().getPinState();
		L.warn("PinActivity", "pinUseCase is " + pinState);

		// No PIN exists yet, so the user goes to the login flow and this activity finishes.
		if (pinState == Constants.PIN_STATE.CREATE_PIN.ordinal()) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		fragment = PinFragmentFactory.create(pinState);
		ft.add(android.R.id.content, fragment);
		ft.commit();

		AppSessionLock.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Leaving the screen during a PIN change resets the stored state to CHECK_PIN, so the next
		// visit asks for the PIN again instead of continuing the change.
		if (AppComponentHolder.getInstance().getPinState() == Constants.PIN_STATE.CHANGE_PIN.ordinal()) {
			AppComponentHolder.getInstance().getPinManager().forState(Constants.PIN_STATE.CHECK_PIN.ordinal()).apply();
		}
	}

	/**
	 * The lint warning is silenced because this override calls onResumeWithoutPINTimeout instead
	 * of super.onResume.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	protected void onResume() {
		// no PIN protection required while being on the PIN activity
		super.onResumeWithoutPINTimeout();
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onPause() {
		// Pausing while the PIN check is shown and not yet passed logs the session out. After that
		// the base pause runs without the background monitor and the session lock continues.
		int currentPinUseCase = AppComponentHolder.getInstance().getPinState();
		if (currentPinUseCase == Constants.PIN_STATE.CHECK_PIN.ordinal() && fragment != null
				&& !PinCheckFragment.isPinVerified()) {
			// values()[ordinal] maps the stored int back to its enum constant for the log text.
			L.warn("onPause force logout " + Constants.PIN_STATE.values()[currentPinUseCase].name());
			AppSessionLock.logout();
		}
		super.onPauseWithoutBGMonitor();
		AppSessionLock.continueLock();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// The action bar Up button logs out and closes the screen rather than navigating back into
		// the app.
		case android.R.id.home:
			L.warn("onOptionsItemSelected home");
			AppSessionLock.logout();
			finish();
			handled = true;
			break;
		default:
			L.warn("onOptionsItemSelected any");
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	 	// Back is consumed in every PIN state. During a check it logs out and moves the task to
	 	// the background; during a change it only closes this screen; in any other state it does
	 	// nothing.
	 	if(keyCode == KeyEvent.KEYCODE_BACK){
	 		L.warn("onKeyUp back");
	 		int currentPinUseCase = AppComponentHolder.getInstance().getPinState();
			if (currentPinUseCase == Constants.PIN_STATE.CHECK_PIN.ordinal()) {
				AppSessionLock.logout();
				moveTaskToBack(true);
			}
			else if(currentPinUseCase == Constants.PIN_STATE.CHANGE_PIN.ordinal()){
				finish();
			}
	 		return true;
	 	}
	 	else{
	 		return super.onKeyUp(keyCode, event);
	 	}
	}
}
