/*
 * A dialog with seven weekday checkboxes for a timer's repeat days. It finds its
 * SubHeroWeeklyPlannerEditActivity through setActivity, or through getActivity when that was not
 * called before the view is built. The boxes are filled from the activity's current Timer and
 * labeled with weekday names from the default locale. Pressing save writes all seven boxes back
 * into that Timer, asks the activity to refresh its repeat label and closes the dialog.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.Timer;

import java.text.DateFormatSymbols;

public class SubHeroWeeklyPlannerEditDaysDialog extends DialogFragment implements OnClickListener {

	/**
	 * Set by setActivity before show, or filled in by populateDays when it is still null at view
	 * creation.
	 */
	private SubHeroWeeklyPlannerEditActivity activity;

	private CheckBox mondayBox;
	private CheckBox tuesdayBox;
	private CheckBox wednesdayBox;
	private CheckBox thursdayBox;
	private CheckBox fridayBox;
	private CheckBox saturdayBox;
	private CheckBox sundayBox;

	public void setActivity(SubHeroWeeklyPlannerEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the dialog's title bar, and a theme of 0 keeps the default theme for that style.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		View v = inflater.inflate(AppResources.LayoutIds.subhero_status_weeklyplanner_repeatedit, container);
		Button save = (Button)v.findViewById(AppResources.ViewIds.saveBtn);
		save.setOnClickListener(this);
		
		mondayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerMonday);
		tuesdayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerTuesday);
		wednesdayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerWednesday);
		thursdayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerThursday);
		fridayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerFriday);
		saturdayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerSaturday);
		sundayBox = (CheckBox)v.findViewById(AppResources.ViewIds.timerSunday);
		
		populateDays();
		return v;
	}

	private void populateDays() {
		if(activity == null && getActivity() instanceof SubHeroWeeklyPlannerEditActivity) {
			activity = (SubHeroWeeklyPlannerEditActivity)getActivity();
		}
		// When the timer is null, the boxes keep their layout defaults but still get their labels.
		Timer timer = activity.getTimer();
		if(timer != null) {	
			mondayBox.setChecked(timer.getMonday());
			tuesdayBox.setChecked(timer.getTuesday());
			wednesdayBox.setChecked(timer.getWednesday());
			thursdayBox.setChecked(timer.getThursday());
			fridayBox.setChecked(timer.getFriday());
			saturdayBox.setChecked(timer.getSaturday());
			sundayBox.setChecked(timer.getSunday());
		}
		// weekday names are indexed from 1, starting with Sunday
		String[] weekdays = new DateFormatSymbols().getWeekdays();
		// Monday to Saturday take indices 2 to 7 and Sunday takes index 1, so each box shows its
		// own day's name whatever day the locale starts its week on.
		mondayBox.setText(weekdays[2]);
		tuesdayBox.setText(weekdays[3]);
		wednesdayBox.setText(weekdays[4]);
		thursdayBox.setText(weekdays[5]);
		fridayBox.setText(weekdays[6]);
		saturdayBox.setText(weekdays[7]);
		sundayBox.setText(weekdays[1]);
	}

	@Override
	public void onClick(View v) {
		// The Timer comes from the activity's profile through getTimer, the same profile saveTimer
		// later returns. Nothing is written when the timer is null.
		Timer timer = activity.getTimer();
		if(timer != null) {
			timer.setMonday(mondayBox.isChecked());			
			timer.setTuesday(tuesdayBox.isChecked());
			timer.setWednesday(wednesdayBox.isChecked());
			timer.setThursday(thursdayBox.isChecked());
			timer.setFriday(fridayBox.isChecked());
			timer.setSaturday(saturdayBox.isChecked());
			timer.setSunday(sundayBox.isChecked());
		}
		// The repeat label is refreshed even when no timer was found.
		activity.updateRepeatText();
		getDialog().dismiss();
	}

}
