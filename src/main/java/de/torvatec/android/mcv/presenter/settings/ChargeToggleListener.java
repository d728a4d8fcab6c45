/*
 * Persists a switch's on/off state under "gear_charge_notifications" each time it changes.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Saves the gear charge notifications switch.
 */
class ChargeToggleListener implements CompoundButton.OnCheckedChangeListener {

	private final SharedPreferences prefs;

	ChargeToggleListener(GearNotificationsActivity activity, SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// commit writes synchronously on the calling thread, so the value is stored before the
		// handler returns.
		prefs.edit().putBoolean("gear_charge_notifications", isChecked).commit();
	}
}
