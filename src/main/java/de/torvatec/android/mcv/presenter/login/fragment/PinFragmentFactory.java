/*
 * Picks the PIN page by comparing the state with the enum ordinals. CREATE_PIN and CHANGE_PIN get
 * their own pages, and every other value, including unknown ones, gets the PIN check page.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.app.Fragment;

import de.torvatec.android.mcv.Constants;

/**
 * The PIN page for a pin state (ordinal of Constants.PIN_STATE).
 */
public final class PinFragmentFactory {

	private PinFragmentFactory() {
	}

	public static Fragment create(int pinState) {
		if (pinState == Constants.PIN_STATE.CREATE_PIN.ordinal()) {
			return new PinCreateFragment();
		}
		if (pinState == Constants.PIN_STATE.CHANGE_PIN.ordinal()) {
			return new PinChangeFragment();
		}
		return new PinCheckFragment();
	}
}
