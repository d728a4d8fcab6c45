/*
 * Checks how remote services report through RemoteProgressView in four cases. These are a
 * successful unlock, a climatization the server refuses, a confirmation dialog on low charge, and
 * a progress screen that picks its service from the intent data. Each test ends by waiting on the
 * stateText view inside a progress view, found again on every check. Where a service really runs,
 * the test also waits for the state manager to stop sending before it ends.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.HeroTestSupport;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.concurrent.Callable;

/** Remote services with their progress shown by RemoteProgressView. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServicesTest extends HeroTestSupport {

	@Test
	public void unlockFromTheRemoteScreenShowsItsProgressUnlocksTheCarAndEnablesTheButtonsAgain() throws Exception {
		logInWithVehicle(1); // no horn: the three-button layout, unlock is its second button
		SubHeroRemoteActivity remote = Robolectric.buildActivity(SubHeroRemoteActivity.class).setup().get();
		// The wait on hasOnClickListeners makes sure the click below reaches a listener rather
		// than a button that is not wired yet.
		final View unlock = remote.findViewById(ViewIds.btn_two);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unlock.hasOnClickListeners();
			}
		});

		unlock.performClick();
		// The expected text is the success pattern filled with the unlock service name, so the
		// check follows the localized strings rather than a fixed sentence.
		waitForStateText(remote.findViewById(ViewIds.remoteProgressView1), String.format(
				remote.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_RS_SUCCESS),
				remote.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_UNLOCK)));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Besides the progress text, the data manager's door lock state must read
				// UNLOCKED, so the stored status was updated and not just the view.
				return CommunicationManager.getDataManager(context).getVehicleStatus().getDoorLockState() == VehicleStatus.DoorLockState.UNLOCKED;
			}
		});
		// Once the service has finished, the unlock button must accept clicks again.
		assertTrue(unlock.isEnabled());
	}

	@Test
	public void serviceTheCarDoesNotHaveEndsInTheServerError() throws Exception {
		logInWithVehicle(1); // climate is not activated for this car, the server refuses it
		final HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
		// Waiting for 35% makes sure the hero screen holds the vehicle status before the service
		// is started.
		waitForBattery(hero, "35%");

		RemoteProgressView progress = (RemoteProgressView) hero.findViewById(ViewIds.remoteProgressView);
		progress.setRemoveOnFinish(false); // the hero screen clears the result after 5 s: keep it for the check

		hero.onClimatization(null);
		waitForStateText(progress,
				hero.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER));
	}

	@Test
	public void lowChargeAsksBeforeClimatizing() throws Exception {
		logInWithVehicle(0);
		HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
		waitForBattery(hero, "72%");
		// The status from the data manager is set to 15% and handed to the screen through
		// onReceivedVehicleStatus, so the screen sees a low charge without a server round trip.
		VehicleStatus low = CommunicationManager.getDataManager(context).getVehicleStatus();
		low.setChargingLevelHv(15);
		hero.onReceivedVehicleStatus(low, true);

		hero.onClimatization(null);
		// The dialog fragment's transaction is committed asynchronously; executing pending
		// transactions lets findFragmentByTag find "Remote Dialog" right away.
		hero.getFragmentManager().executePendingTransactions();
		DialogFragment dialog = (DialogFragment) hero.getFragmentManager().findFragmentByTag("Remote Dialog");
		assertTrue(((AlertDialog) dialog.getDialog()).isShowing());
		StateManager stateManager = hero.getRemoteCommunication().getStateManager();
		// Before the dialog is confirmed no remote service is active, which shows the dialog holds
		// the request back.
		assertEquals(false, stateManager.isRemoteActive());

		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click, so the state manager
		// already reflects CLIMATE_NOW when it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ServiceType.CLIMATE_NOW, stateManager.getCurrentServiceType());
		assertTrue(stateManager.isSending());
		final StateManager manager = stateManager;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !manager.isSending(); // the climatization has run (no request is left for the next test)
			}
		});
	}

	@Test
	public void progressScreenFollowsTheServiceNamedInItsIntent() throws Exception {
		logInWithVehicle(0);
		// The unlock is started before the screen exists. The screen built next has to follow that
		// running service from its intent data "DOOR_UNLOCK".
		CommunicationManager.getRemoteCommunication(context, null).doorUnlock(false);
		Intent intent = new Intent(context, SubHeroRemoteProgressActivity.class).setData(Uri.parse("DOOR_UNLOCK"));
		SubHeroRemoteProgressActivity progress = Robolectric.buildActivity(SubHeroRemoteProgressActivity.class, intent).setup().get();

		waitForStateText(progress.findViewById(ViewIds.remoteProgressView1), String.format(
				progress.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_RS_SUCCESS),
				progress.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_RS_UNLOCK)));
	}

	/**
	 * Waits until the battery text matches; the tests use this as the sign that the hero screen
	 * has its vehicle status.
	 */
	private static void waitForBattery(HeroActivity hero, final String text) throws Exception {
		final TextView battery = (TextView) hero.findViewById(ViewIds.batteryPercentageView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(battery.getText().toString());
			}
		});
	}

	/** Waits until the progress view shows the text (it builds its sub views anew for each run). */
	private static void waitForStateText(final View progressView, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Looked up on every check rather than once, because a stateText found earlier may
				// have been replaced.
				TextView stateText = (TextView) progressView.findViewById(ViewIds.stateText);
				return text.equals(stateText.getText().toString());
			}
		});
	}
}
