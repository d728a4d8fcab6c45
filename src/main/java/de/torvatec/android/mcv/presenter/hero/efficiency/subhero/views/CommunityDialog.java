/*
 * Shows a yes/no alert that puts a note into a localized message and stores the answer as a
 * boolean under SettingsActivity.COMMUNITY_ENABLED_KEY in the "mcvAppPrefs" preferences.
 * onCreateDialog builds the dialog and hands the same preferences object to both button listeners.
 * Each listener writes its fixed value (true for yes, false for no) and then dismisses the
 * fragment.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.SubHeroStatisticsActivity;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;

@SuppressLint("ValidFragment")
public class CommunityDialog extends DialogFragment
{
	/**
	 * Used only to reach the app's private preferences; the builder uses getActivity() instead.
	 */
	SubHeroStatisticsActivity activity;
	private String communityNote;

	public CommunityDialog(SubHeroStatisticsActivity activity, String communityNote)
	{
		this.activity = activity;
		this.communityNote = communityNote;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Both listeners get this one preferences instance, so yes and no write to the same file
		// and key.
		SharedPreferences settings = activity.getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE);
		
		String message = communityNote;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// The note is inserted through String.format into the localized template, so the template
		// must have one placeholder for it.
		builder.setMessage(String.format(getString(StringIds.SID_CE_BMWIREMOTE_SETTINGS_COMMUNITY_NOTE), message))
				.setTitle(StringIds.SID_CE_BMWIREMOTE_SETTINGS_COMMUNITY_TITLE).setPositiveButton(StringIds.SID_CE_BMWIREMOTE_YES, new CommunityAcceptListener(this, settings))
				.setNegativeButton(StringIds.SID_CE_BMWIREMOTE_NO, new CommunityDeclineListener(this, settings));
		// Create the AlertDialog object and return it
		return builder.create();
	}

	/** "Yes": the trips are compared with the community. */
	static class CommunityAcceptListener implements DialogInterface.OnClickListener
	{
		private final CommunityDialog dialog;
		private final SharedPreferences settings;

		CommunityAcceptListener(CommunityDialog dialog, SharedPreferences settings)
		{
			this.dialog = dialog;
			this.settings = settings;
		}

		@Override
		public void onClick(DialogInterface d, int which)
		{
			// commit writes synchronously, so the choice is stored before the dialog is dismissed.
			settings.edit().putBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, true).commit();
			dialog.dismiss();
		}
	}

	/** "No": no community comparison. */
	static class CommunityDeclineListener implements DialogInterface.OnClickListener
	{
		private final CommunityDialog dialog;
		private final SharedPreferences settings;

		CommunityDeclineListener(CommunityDialog dialog, SharedPreferences settings)
		{
			this.dialog = dialog;
			this.settings = settings;
		}

		@Override
		public void onClick(DialogInterface d, int which)
		{
			// Same key as the accept listener, so the last button pressed decides the stored
			// value.
			settings.edit().putBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, false).commit();
			dialog.dismiss();
		}
	}
}
