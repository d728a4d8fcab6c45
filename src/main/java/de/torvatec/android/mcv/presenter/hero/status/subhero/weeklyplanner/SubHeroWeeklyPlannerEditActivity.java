/*
 * Edits the departure time and repeat days of one timer in a charging profile. The timer is chosen
 * by the "timer" intent extra index, which defaults to 0. The profile comes from an intent extra,
 * or is a new empty one when that extra is absent. The selected timer's time is loaded into a
 * TimePicker, and its days are shown through TimerDaysFormatter. The days dialog edits the same
 * profile's timer through getTimer and calls updateRepeatText back. Saving writes the picker time
 * as "HH:mm", enables the timer and returns the whole profile as the activity result.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.login.fragment.LoadingDialog;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util.TimerDaysFormatter;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.Timer;

public class SubHeroWeeklyPlannerEditActivity extends McvBaseActivity {

	private ChargingProfile profile;
	private Timer timer;
	private int selectedIndex;
	private TimePicker timePicker;
	private TextView repeatButton;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The loading dialog is shown before super.onCreate and is dismissed at the start of
		// loadProfile, later in the same onCreate call.
		FragmentManager fragmentManager = getFragmentManager();
		loadingDialog = new LoadingDialog();
		loadingDialog.setCancelable(false);
		loadingDialog.show(fragmentManager, "edit");

		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.subhero_status_weeklyplanner_editor);

		timePicker = (TimePicker)findViewById(AppResources.ViewIds.timePicker);
		// The index is zero-based. showTitle adds one, so index 0 is titled as 1.
		selectedIndex = getIntent().getIntExtra("timer", 0);

		repeatButton = (TextView) findViewById(AppResources.ViewIds.repeatBtn);

		loadProfile();
		showTitle();
	}


	private void showTitle() {
		setTitle(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_DEPARTURETIME_TITLE, Integer.toString(selectedIndex + 1)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(AppResources.MenuRes.save_timer, menu);
		menu.getItem(0).getIcon().setAlpha(255);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == AppResources.ViewIds.menu_save) {
			saveTimer();
		} else {
		    result = super.onOptionsItemSelected(item);
		}
		return result;
	}


	/**
	 * timer is set only when selectedIndex falls inside the timer list and that entry is non-null.
	 * Otherwise the picker and the repeat label are left untouched.
	 */
	public void loadProfile() {
		loadingDialog.dismiss();
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));

		profile = (ChargingProfile) getIntent().getSerializableExtra("CHARGING_PROFILE");
		if(profile == null) {
			profile = new ChargingProfile();
		}

		if (profile != null) {
			if(profile.getTimers().size() > selectedIndex && profile.getTimers().get(selectedIndex) != null) {
				timer = profile.getTimers().get(selectedIndex);
				// departure time is stored as "HH:mm"
				if (timer.getDepartureTime().length() > 0) {
					try {
						timePicker.setCurrentHour(Integer.parseInt(timer.getDepartureTime().split(":")[0]));
						timePicker.setCurrentMinute(Integer.parseInt(timer.getDepartureTime().split(":")[1]));
					} catch (NumberFormatException e) {
						L.log(e);
					}
				}

				updateRepeatText();
			}
		}
	}

	/**
	 * The dialog is given this activity directly so it can read the timer and call
	 * updateRepeatText afterwards.
	 */
	public void onRepeatConfig(View v) {
		FragmentManager fragmentManager = getFragmentManager();
		SubHeroWeeklyPlannerEditDaysDialog dialog = new SubHeroWeeklyPlannerEditDaysDialog();
		dialog.setActivity(this);
		dialog.show(fragmentManager, "edit");
	}

	/**
	 * Pads the hour and minute to two digits each, so hours 8 and min 5 give "08:05". The padded
	 * time becomes the timer's departure time.
	 */
	public void saveTimer() {
		int hours = timePicker.getCurrentHour();
		int min = timePicker.getCurrentMinute();

		String modifiedTime = "";
		if (hours < 10) {
			modifiedTime = "0"+hours+":";
		} else {
			modifiedTime = Integer.toString(hours)+":";
		}
		if (min < 10) {
			modifiedTime += "0"+min;
		} else {
			modifiedTime += Integer.toString(min);
		}
		timer.setDepartureTime(modifiedTime);

		// Saving always enables the timer, whatever its earlier state.
		timer.setTimerEnabled(true);

		// The launching intent is reused as the result, and the full profile goes back under its
		// original key.
		Intent intent = getIntent();
		Bundle b = new Bundle();
		b.putSerializable("CHARGING_PROFILE", profile);
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Reads the timer from the profile again on each call. It returns null when the profile or its
	 * list is null, when the index is out of range, or when the entry itself is null.
	 */
	public Timer getTimer() {
		return profile != null && profile.getTimers() != null && profile.getTimers().size() > selectedIndex? profile.getTimers().get(selectedIndex): null;
	}


	/**
	 * The label reflects the timer field set in loadProfile.
	 */
	public void updateRepeatText() {
		repeatButton.setText(TimerDaysFormatter.formatDays(this, timer));
	}
}
