/*
 * Shows one switch bound to the community comparison preference in the shared "mcvAppPrefs" store.
 * onCreate loads the stored value into the switch, and every later toggle writes it back.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

/**
 * Configuration of the statistic features: whether the efficiency statistics are compared with the community.
 */
public class StatisticFeatureActivity extends McvBaseActivity implements CompoundButton.OnCheckedChangeListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subhero_settings_statistic_features);
		setTitle(R.string.SID_CE_BMWIREMOTE_SETTINGS_COMMUNITY_TITLE);

		Switch communityToggle = (Switch) findViewById(R.id.statistic_community_toggle);
		// The state is set before the listener is attached, so loading it does not trigger a
		// write; a missing value shows as off.
		communityToggle.setChecked(getSharedPreferences(SettingsActivity.PREFS_NAME, MODE_PRIVATE).getBoolean(
				SettingsActivity.COMMUNITY_ENABLED_KEY, false));
		communityToggle.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		getSharedPreferences(SettingsActivity.PREFS_NAME, MODE_PRIVATE).edit()
				.putBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, isChecked).commit();
	}
}
