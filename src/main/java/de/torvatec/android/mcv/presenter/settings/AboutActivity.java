package de.torvatec.android.mcv.presenter.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

import java.util.Calendar;

/**
 * Subhero view giving information about the application.
 */
public class AboutActivity extends McvBaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Everything below looks up views in this layout, so it must be set first.
		setContentView(AppResources.LayoutIds.subhero_settings_about);

		// get the app version
		final TextView tvVersion = (TextView) findViewById(AppResources.ViewIds.version_name);
		try
		{
			// Asks for this app's own package. If the lookup fails, the version view keeps its
			// layout default text.
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tvVersion.setText(version);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			L.warn(e);
		}

		setCopyrightText();
	}

	/**
	 * Shows the acknowledgements activity.
	 * 
	 * @param source
	 *            the view that was clicked (unused).
	 */
	public void onAcknowledgementsClicked(final View source)
	{
		Intent intent = new Intent(this, AcknowledgementActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens the mobiliy services site.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onMobiliyServicesClicked(View source)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.carmaker.example/mobilityservices"));
		startActivity(intent);
	}

	/**
	 * Shows the privacy notice.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onPrivacyClicked(final View source)
	{
		Intent intent = new Intent(this, PrivacyActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the imprint notice.
	 * 
	 * @param source
	 *            the view that was clicked
	 */
	public void onImprint(final View source)
	{
		Intent intent = new Intent(this, ImprintActivity.class);
		startActivity(intent);
	}

	private void setCopyrightText()
	{
		String copyrightText = "";
		String currentYear = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));
		String mobilityServicesName = "Example Vehicle Corporation";

		if ("2013".equals(currentYear))
		{
			copyrightText = String.format("© %1$s", "2013");
		}
		else
		{
			copyrightText = String.format("© %1$s-%2$s", "2013", currentYear);
		}

		// The string resource takes two arguments: first the year text, then the holder name.
		copyrightText = String.format(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_SETTINGS_COPYRIGHT),
				copyrightText, mobilityServicesName);

		// set value for the copyright
		TextView copyright = (TextView) findViewById(AppResources.ViewIds.copyright);
		copyright.setText(copyrightText);
	}
}
