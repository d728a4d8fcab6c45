/*
 * Displays the privacy notice from a fixed layout with no further logic.
 */
package de.torvatec.android.mcv.presenter.settings;

import android.os.Bundle;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

/**
 * This class displays the privacy policy.
 */
public class PrivacyActivity extends McvBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(AppResources.LayoutIds.subhero_settings_privacy_notice);
	}
}
