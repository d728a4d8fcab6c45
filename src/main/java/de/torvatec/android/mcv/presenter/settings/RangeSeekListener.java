/*
 * Keeps a label in step with a seek bar: each progress change becomes text through the activity's
 * formatRange, using a unit flag fixed when the listener is built.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the range threshold while the seek bar moves (GearNotificationsActivity saves it when it pauses).
 */
class RangeSeekListener implements SeekBar.OnSeekBarChangeListener {

	private final GearNotificationsActivity activity;
	private final TextView tvRange;
	private final boolean metricUnit;

	RangeSeekListener(GearNotificationsActivity activity, TextView tvRange, boolean metricUnit) {
		this.activity = activity;
		this.tvRange = tvRange;
		this.metricUnit = metricUnit;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is not checked, so progress set from code also refreshes the label, not only
		// user drags.
		tvRange.setText(activity.formatRange(progress, metricUnit));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
