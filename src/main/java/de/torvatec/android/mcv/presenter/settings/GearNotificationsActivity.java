package de.torvatec.android.mcv.presenter.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

import java.util.List;

/**
 * Activity where the user can select that they will receive gear notifications on their device.
 */
public class GearNotificationsActivity extends McvBaseActivity
{
	private List<Vehicle> vehicles;

	/**
	 * Return true if the user checked to receive notifications when the vehicle
	 * has finished charging, false otherwise.
	 * 
	 * @param prefs
	 *            The {@link SharedPreferences} from which to load the user's selection.
	 */
	public static boolean isChargeNotificationsEnabled(SharedPreferences prefs)
	{
		// Unset preferences default to off.
		return prefs.getBoolean("gear_charge_notifications", false);
	}

	/**
	 * Return true if the user checked to receive notifications when the vehicle
	 * range drops below a certain threshold, false otherwise.
	 * 
	 * @param prefs
	 *            The {@link SharedPreferences} from which to load the user's selection.
	 */
	public static boolean isRangeNotificationsEnabled(SharedPreferences prefs)
	{
		return prefs.getBoolean("gear_range_notifications", false);
	}

	/**
	 * Return the threshold under which a remote range notification will be
	 * sent, in kilometers.
	 * 
	 * @param prefs
	 *            The {@link SharedPreferences} from which to load the user's selection.
	 */
	public static int getRangeThreshold(SharedPreferences prefs)
	{
		// Defaults to 100 km when no value is stored. The value is the seek bar progress, so it
		// lies between 0 and 160.
		return prefs.getInt("range_notifications_threshold", 100);
	}

	/**
	 * 
	 * @param value
	 * @param metricUnit
	 * @return formatted string for given value and unit configured in settings
	 */
	final String formatRange(int value, boolean metricUnit)
	{
		String strValue = "";
		if (metricUnit)
		{
			strValue = value + " " + getString(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER);
		}
		else
		{
			final double mileOfKilometer = 1.609d;
			// The cast truncates the result. For example, 100 km / 1.609 = 62.15, which shows as
			// 62 miles.
			final int convertKilometerToMiles = (int) (value / mileOfKilometer);

			strValue = convertKilometerToMiles + " "
					+ getString(AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
		}
		return strValue;
	}

	@Override
	protected void onPause()
	{
		// The file name must match the one read in onCreate. Only the threshold is written here;
		// the switches hand prefs to their own listeners.
		SharedPreferences prefs = getSharedPreferences("gearPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("range_notifications_threshold", rangeSeekBar.getProgress());
		editor.commit();

		// The threshold is committed before super.onPause so it is stored even if the activity is
		// then killed.
		super.onPause();
	}

	SeekBar rangeSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutIds.subhero_settings_gear_notifications);

		getVehicleCommunication().activate();

		UnitsConstants.Units unit = AppSettings.getUnits(this);
		// Both the JAPAN and METRIC settings show kilometers; every other unit setting shows
		// miles.
		boolean metricUnit = (unit == UnitsConstants.Units.JAPAN || unit == UnitsConstants.Units.METRIC);

		final SharedPreferences prefs = getSharedPreferences("gearPrefs", MODE_PRIVATE);

		// Handle the charge switch
		Switch sChargeToggle = (Switch) findViewById(AppResources.ViewIds.charge_toggle);
		sChargeToggle.setChecked(isChargeNotificationsEnabled(prefs));
		sChargeToggle.setOnCheckedChangeListener(new ChargeToggleListener(this, prefs));

		// Handle the range seek bar and the range switch
		final TextView tvRange = (TextView) findViewById(AppResources.ViewIds.range_text);
		rangeSeekBar = (SeekBar) findViewById(AppResources.ViewIds.range_seek);
		// This caps the stored threshold at 160 km. setMax is called before setProgress, so a
		// stored value is not clamped to the old maximum.
		rangeSeekBar.setMax(160);
		rangeSeekBar.setProgress(getRangeThreshold(prefs));
		rangeSeekBar.setOnSeekBarChangeListener(new RangeSeekListener(this, tvRange, metricUnit));
		tvRange.setText(formatRange(rangeSeekBar.getProgress(), metricUnit));

		Switch sRangeToggle = (Switch) findViewById(AppResources.ViewIds.range_toggle);
		sRangeToggle.setChecked(isRangeNotificationsEnabled(prefs));

		// The seek bar reflects the stored switch state at startup. Later changes go through
		// RangeToggleListener.
		rangeSeekBar.setEnabled(sRangeToggle.isChecked());
		sRangeToggle
				.setOnCheckedChangeListener(new RangeToggleListener(this, prefs, tvRange));

		getVehicleCommunication().requestVehicles();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Activated again on every resume, in addition to the activation in onCreate.
		getVehicleCommunication().activate();
	}

	/**
	 * Open the statistic features configuration activity.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void openStatisticConfig(final View source)
	{
		Intent statisticIntent = new Intent(this, StatisticFeatureActivity.class);
		startActivity(statisticIntent);
	}

	@Override
	public void onSetSelectedVehicle(final Vehicle selectedVehicle, final boolean finishedActivity)
	{
		super.onSetSelectedVehicle(selectedVehicle, finishedActivity);
	}

	@Override
	public void onReceivedVehicles(final List<Vehicle> vehicles, final boolean finished)
	{
		super.onReceivedVehicles(vehicles, finished);
		this.vehicles = vehicles;
	}
}
