package de.torvatec.android.mcv.presenter.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.login.PinActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

/**
 * The settings screen (opened from the hero screen's menu): the selected car and the way to change it, the
 * unit of distances, intermodal routing, the PIN change, the gear notifications and the about screen. It also
 * names the preferences (in "mcvAppPrefs") that the other screens read.
 */
public class SettingsActivity extends McvBaseActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener
{
	/** Whether the welcome screen is still to be shown (cleared when a car was chosen). */
	public static final String PREF_SHOW_WELCOME = "show_welcome";

	/** Whether the tutorial is still to be shown (cleared when a car was chosen). */
	public static final String PREF_SHOW_TUTORIAL = "show_tutorial";

	/** Whether the statistics compare with the community; set from the chosen car's setting. */
	public static final String PREF_STATISTICS_COMMUNITY = "statistics_community";

	/** The same preference, under the name the statistics pages read. */
	public static final String COMMUNITY_ENABLED_KEY = PREF_STATISTICS_COMMUNITY;

	/** Whether routes to a destination are planned by intermodal routing instead of the navigation app. */
	public static final String KEY_INTERMODAL_ROUTING = "intermodal_routing";

	/**
	 * Must match AppSettings.PREFS_NAME, which reads the units from the same file.
	 */
	static final String PREFS_NAME = "mcvAppPrefs";

	/** The car the hero screen shows (updateVehicle). */
	private static Vehicle currentVehicle;

	private SharedPreferences prefs;

	/**
	 * Called by the hero screen when the selected car was set: the settings show that car.
	 */
	public static void updateVehicle(Context context, Vehicle vehicle)
	{
		// Kept in a static field, so it outlives this activity. It is used only when the data
		// manager has no selected car.
		currentVehicle = vehicle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subhero_settings);
		setTitle(StringIds.SID_CE_BMWIREMOTE_SETTINGS_TITLE);

		prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		RadioGroup units = (RadioGroup) findViewById(R.id.settings_units);
		// Any stored unit other than IMPERIAL (also JAPAN) checks the metric button here.
		units.check(AppSettings.getUnits(this) == UnitsConstants.Units.IMPERIAL ? R.id.settings_units_imperial
				: R.id.settings_units_metric);
		// The listener is attached after the initial check, so restoring the state writes nothing
		// back.
		units.setOnCheckedChangeListener(this);

		Switch intermodalRouting = (Switch) findViewById(R.id.settings_intermodal_routing);
		intermodalRouting.setChecked(prefs.getBoolean(KEY_INTERMODAL_ROUTING, false));
		// Same order as for the units: restoring the switch does not store it again.
		intermodalRouting.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshed on every resume, so a car chosen in ChangeCarActivity shows on return.
		showVehicle();
	}

	private void showVehicle()
	{
		Vehicle vehicle = getDataManager().getSelectedVehicle();
		// Falls back to the car from updateVehicle. With neither, the line stays empty.
		if (vehicle == null)
		{
			vehicle = currentVehicle;
		}
		TextView tvVehicle = (TextView) findViewById(R.id.settings_vehicle);
		tvVehicle.setText(vehicle == null ? "" : AppSettings.getHeaderText(this, vehicle) + " " + vehicle.getVin());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any button other than imperial stores METRIC, so this screen never selects JAPAN.
		UnitsConstants.Units units = checkedId == R.id.settings_units_imperial ? UnitsConstants.Units.IMPERIAL
				: UnitsConstants.Units.METRIC;
		// Stored as the ordinal, so reordering Units changes the meaning of saved values.
		prefs.edit().putInt(UnitsConstants.PREF_UNITS, units.ordinal()).commit();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		prefs.edit().putBoolean(KEY_INTERMODAL_ROUTING, isChecked).commit();
	}

	/**
	 * Shows the car selection of the account.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onChangeCarClicked(final View source)
	{
		startActivity(new Intent(this, ChangeCarActivity.class));
	}

	/**
	 * Lets the user change the PIN (old PIN, new PIN, confirmation).
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onChangePinClicked(final View source)
	{
		// The CHANGE_PIN state is committed before PinActivity starts. The extra marks the launch
		// from settings.
		AppComponentHolder.getInstance().edit().setPinState(Constants.PIN_STATE.CHANGE_PIN.ordinal()).commit();
		Intent intent = new Intent(this, PinActivity.class);
		intent.putExtra("from_settings", true);
		startActivity(intent);
	}

	/**
	 * Shows the gear notification settings.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onGearNotificationsClicked(final View source)
	{
		startActivity(new Intent(this, GearNotificationsActivity.class));
	}

	/**
	 * Shows the information about the application.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onAboutClicked(final View source)
	{
		startActivity(new Intent(this, AboutActivity.class));
	}
}
