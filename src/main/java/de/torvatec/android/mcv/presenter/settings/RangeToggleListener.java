package de.torvatec.android.mcv.presenter.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

/**
 * Saves the gear range notifications switch; the range threshold can be set only while it is on.
 */
class RangeToggleListener implements CompoundButton.OnCheckedChangeListener {

	private final GearNotificationsActivity activity;
	private final SharedPreferences prefs;
	private final TextView tvRange;

	RangeToggleListener(GearNotificationsActivity activity, SharedPreferences prefs, TextView tvRange) {
		this.activity = activity;
		this.prefs = prefs;
		this.tvRange = tvRange;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves first, then enables or disables the seek bar and its label together, so the
		// threshold is editable only while these notifications are on.
		prefs.edit().putBoolean("gear_range_notifications", isChecked).commit();
		activity.rangeSeekBar.setEnabled(isChecked);
		tvRange.setEnabled(isChecked);
	}
}
