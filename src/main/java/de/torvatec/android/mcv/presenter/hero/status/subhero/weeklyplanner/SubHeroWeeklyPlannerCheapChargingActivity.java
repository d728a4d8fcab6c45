/*
 * Lets the user edit the start or end of a charging profile's preferred charging window with a
 * single TimePicker. The profile arrives as a serializable intent extra, and a clone is kept at
 * creation. Save returns the edited profile, while back or Up returns the clone, so the caller
 * gets the profile as it was before editing. The fromSelected flag picks which end the picker
 * edits. Choosing a side reloads the picker from the window, and each picker change rebuilds the
 * window through saveWindow and then refreshes the labels without setting the picker.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.PreferredChargingWindow;

public class SubHeroWeeklyPlannerCheapChargingActivity extends McvBaseActivity implements OnTimeChangedListener {

	private TimePicker timePicker;
	private ChargingProfile profile;
	private ChargingProfile backupProfile;
	private View fromTimeframeView;
	private View toTimeframeView;
	private TextView timeFromText;
	private TextView timeToText;
	/**
	 * True while the picker edits the window start and false while it edits the end. Editing
	 * starts on the start side.
	 */
	private boolean fromSelected = true;
	/**
	 * Both hold "HH:mm" strings set by refreshWindow. saveWindow reads them to carry over the end
	 * that is not being edited.
	 */
	private String startTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutIds.subhero_status_weeklyplanner_cheap_charging_window);
		timePicker = (TimePicker)findViewById(AppResources.ViewIds.start);
		timePicker.setOnTimeChangedListener(this);
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

		profile = (ChargingProfile) getIntent().getSerializableExtra("CHARGING_PROFILE");
		// The clone is taken before any edit because saveWindow replaces the window on profile
		// itself.
		backupProfile = profile != null ? profile.clone() : null;

		fromTimeframeView = findViewById(AppResources.ViewIds.fromTimeframe);
		toTimeframeView = findViewById(AppResources.ViewIds.toTimeframe);

		timeFromText = (TextView) findViewById(AppResources.ViewIds.timeFrom);
		timeToText = (TextView) findViewById(AppResources.ViewIds.timeTo);

		// Passing true loads the picker from the window start, since fromSelected begins as true.
		refreshWindow(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(AppResources.MenuRes.save_timer, menu);
		// An alpha of 255 draws the first menu item's icon fully opaque.
		menu.getItem(0).getIcon().setAlpha(255);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == AppResources.ViewIds.menu_save) {
			// The launching intent is reused as the result, and the edited profile goes back under
			// the same key it arrived with.
			Intent intent = getIntent();
			Bundle b = new Bundle();
			b.putSerializable("CHARGING_PROFILE", profile);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
		} else if (itemId == android.R.id.home) {
			onBackPressed();
		} else {
		    result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Rebuilds the cached time strings and both labels from the profile's window. When refreshDate
	 * is true it also moves the picker to the selected side's time. A null profile closes the
	 * activity, and a null window returns early, leaving the labels and cache as they were.
	 */
	private void refreshWindow(boolean refreshDate) {
		if(profile == null) {
			finish();
			return;
		}

		PreferredChargingWindow preferredCharginWindow = profile.getPreferredCharginWindow();
		if(preferredCharginWindow == null) {
			return;
		}

		// For example, a start of 7 hours and 5 minutes becomes "07:05".
		startTime = padTwoDigits(preferredCharginWindow.getStartTimeHours()) + ":" + padTwoDigits(preferredCharginWindow.getStartTimeMinutes());
		endTime = padTwoDigits(preferredCharginWindow.getEndTimeHours()) + ":" + padTwoDigits(preferredCharginWindow.getEndTimeMinutes());

		timeFromText.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_OFFPEAK_CHARGING_BTN_FROM, preferredCharginWindow.getStartTimeLocalTimeFormat(this).toLowerCase()));
		timeToText.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_OFFPEAK_CHARGING_BTN_UNTIL, preferredCharginWindow.getEndTimeLocalTimeFormat(this).toLowerCase()));

		// onTimeChanged passes false, so the picker is not set again from inside its own change
		// callback.
		if(refreshDate) {
			int fromHours = preferredCharginWindow.getStartTimeHours();
			int fromMinutes = preferredCharginWindow.getStartTimeMinutes();
			int toHours = preferredCharginWindow.getEndTimeHours();
			int toMinutes = preferredCharginWindow.getEndTimeMinutes();
			// A start hour or start minute of -1 leaves that picker field as it is, on either
			// side.
			if(fromHours!= -1) {
				if(fromSelected) {
					timePicker.setCurrentHour(fromHours);
				} else {
					timePicker.setCurrentHour(toHours);
				}
			}
			if(fromMinutes!= -1) {
				if(fromSelected) {
					timePicker.setCurrentMinute(fromMinutes);
				} else {
					timePicker.setCurrentMinute(toMinutes);
				}
			}
		}
	}

	/**
	 * Builds a new enabled window from the picker time for the selected side and the cached string
	 * for the other side, then replaces the profile's window with it. For example, with "22:00"
	 * cached as start and the end side selected, a picker at 5:30 gives start "22:00" and end
	 * "05:30".
	 */
	private void saveWindow() {
		int currentHour = timePicker.getCurrentHour();
		int currentMinute = timePicker.getCurrentMinute();
		String modifiedTime = padTwoDigits(currentHour) + ":" + padTwoDigits(currentMinute);

		PreferredChargingWindow window = new PreferredChargingWindow();
		window.setEnabled(true);
		if(fromSelected) {
			window.setStartTime(modifiedTime);
			window.setEndTime(endTime);
		} else {
			window.setEndTime(modifiedTime);
			window.setStartTime(startTime);
		}
		profile.setPreferredCharginWindow(window);
	}

	/**
	 * Puts one leading zero on values below 10, so 7 gives "07" and 12 gives "12".
	 */
	private String padTwoDigits(int value) {
		String modifiedTime = "";
		if (value < 10) {
			modifiedTime += "" + "0";
		}
		modifiedTime += value;
		return modifiedTime;
	}

	/**
	 * Switches editing to the start side. It highlights the start frame, clears the end frame's
	 * background and reloads the picker with the start time.
	 */
	public void onFromSelected(View selectedFrom) {
		toTimeframeView.setBackgroundResource(0);
		fromTimeframeView.setBackgroundColor(getResources().getColor(AppResources.ColorIds.Blue02));
		fromSelected = true;
		refreshWindow(true);
	}

	/**
	 * The mirror of onFromSelected for the end side.
	 */
	public void onToSelected(View selectedTo) {
		fromTimeframeView.setBackgroundResource(0);
		toTimeframeView.setBackgroundColor(getResources().getColor(AppResources.ColorIds.Blue02));
		fromSelected = false;
		refreshWindow(true);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		saveWindow();
		refreshWindow(false);
	}

	@Override
	public void onBackPressed() {
		// hand back the unmodified copy of the profile
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putSerializable("CHARGING_PROFILE", backupProfile);
		intent.putExtras(b);
		// RESULT_OK is used here as well, so the caller treats the backup as a normal result.
		setResult(RESULT_OK, intent);
		finish();
	}
}
