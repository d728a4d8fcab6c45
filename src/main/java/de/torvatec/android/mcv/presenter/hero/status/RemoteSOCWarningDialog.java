/*
 * Shows a yes/no warning before a remote service runs at a low state of charge, then reports the
 * user's choice to the hosting activity. newInstance packs the service type and the charge into
 * the arguments bundle. onCreateDialog reads them back and builds the alert. Each button handler
 * sends the stored service type and its answer to the listener that onAttach took from the
 * activity.
 */
package de.torvatec.android.mcv.presenter.hero.status;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

public class RemoteSOCWarningDialog extends DialogFragment {

	/**
	 * The hosting activity implements this; onAttach casts the activity to it.
	 */
	public static interface RemoteDialogListener {

		public enum RemoteDialogSelection {
			YES, NO
		}

		public void onRemoteDialogSelection(ServiceStatusData.ServiceType serviceType, RemoteDialogSelection selection);
	}

	private int stateOfCharge;
	/**
	 * Filled from the arguments in onCreateDialog and sent back unchanged with the answer.
	 */
	ServiceStatusData.ServiceType serviceType;
	/**
	 * Stays null when the activity does not implement the interface, and both click handlers then
	 * do nothing.
	 */
	RemoteDialogListener listener;

	public static RemoteSOCWarningDialog newInstance(final ServiceStatusData.ServiceType serviceType, final int stateOfCharge) {
		final RemoteSOCWarningDialog dialog = new RemoteSOCWarningDialog();
		Bundle bundle = new Bundle();
		// The keys "rst" and "sl" must match the ones read back in onCreateDialog.
		bundle.putSerializable("rst", serviceType);
		bundle.putInt("sl", stateOfCharge);
		dialog.setArguments(bundle);
		return dialog;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			this.listener = (RemoteDialogListener) activity;
		} catch (ClassCastException realException) {

			// A failed cast is only logged, so the dialog still shows but no answer reaches
			// anyone.
			L.error("Activity does not implement RemoteDialogListener interface.");
		}
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		this.serviceType = (ServiceStatusData.ServiceType) bundle.getSerializable("rst");
		this.stateOfCharge = bundle.getInt("sl");
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// The charge is passed as a string, so the note text needs a %s-style placeholder; a
		// charge of 15 is filled in as "15".
		builder.setMessage(String.format(this.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_RC_LOWSOC_POPUP_NOTE), String.valueOf(this.stateOfCharge)))
				.setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_RC_LOWSOC_POPUP_TITLE).setPositiveButton(AppResources.StringIds.SID_CE_BMWIREMOTE_YES, new YesClickListener(this))
				.setNegativeButton(AppResources.StringIds.SID_CE_BMWIREMOTE_NO, new NoClickListener(this));
		return builder.create();
	}

	/** "Yes": the listener runs the service anyway. */
	static class YesClickListener implements android.content.DialogInterface.OnClickListener {

		private final RemoteSOCWarningDialog dialog;

		YesClickListener(RemoteSOCWarningDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(android.content.DialogInterface d, int which) {
			// The dialog's fields are read at click time, so serviceType is the value set when the
			// dialog was built.
			if (dialog.listener != null) {
				dialog.listener.onRemoteDialogSelection(dialog.serviceType, RemoteDialogListener.RemoteDialogSelection.YES);
			}
		}
	}

	/** "No": the listener is told that the service is not wanted. */
	static class NoClickListener implements android.content.DialogInterface.OnClickListener {

		private final RemoteSOCWarningDialog dialog;

		NoClickListener(RemoteSOCWarningDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(android.content.DialogInterface d, int which) {
			if (dialog.listener != null) {
				dialog.listener.onRemoteDialogSelection(dialog.serviceType, RemoteDialogListener.RemoteDialogSelection.NO);
			}
		}
	}
}
