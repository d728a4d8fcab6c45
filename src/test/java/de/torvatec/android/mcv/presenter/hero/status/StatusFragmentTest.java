/*
 * Robolectric tests for the hero screen's status tab and for the vehicle status communication. The
 * first test logs in and starts HeroActivity, then waits for the battery and range text. It then
 * changes the car through a remote climate request while the activity is stopped, and checks that
 * restart and resume fetch the new level. The second test holds requests and switches the selected
 * vehicle while a status request is pending, then checks that the late answer reaches no listener.
 */
package de.torvatec.android.mcv.presenter.hero.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.HeroTestSupport;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusCommunication;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** The status tab of the hero screen shows the stand-in car's status and refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class StatusFragmentTest extends HeroTestSupport {

	@Test
	public void statusTabShowsTheCarsStatusAndARefreshFetchesTheChangedOne() throws Exception {
		// Vehicle index 0 is the account's first car, whose status reads 72 % battery and 118
		// range.
		logInWithVehicle(0);
		ActivityController<HeroActivity> controller = Robolectric.buildActivity(HeroActivity.class).setup();
		final HeroActivity hero = controller.get();
		final TextView battery = (TextView) hero.findViewById(ViewIds.batteryPercentageView);
		final TextView range = (TextView) hero.findViewById(ViewIds.status_remainingRange);
		// Battery and range fill in only when the status arrives, so both are polled together.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "72%".equals(battery.getText().toString()) && "118".equals(range.getText().toString());
			}
		});
		// The last-update label sits in the action bar's custom view, not in the fragment layout;
		// its text must start with the localised title followed by a space.
		TextView lastUpdate = (TextView) hero.getActionBar().getCustomView().findViewById(ViewIds.last_update);
		assertTrue(lastUpdate.getText().toString(), lastUpdate.getText().toString()
				.startsWith(hero.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TITLE_LAST_UPDATE) + " "));

		// plugged in, not charging: the plug icon shows, its popup tells the charging state
		View plug = hero.findViewById(ViewIds.plugged_status);
		assertEquals(View.VISIBLE, plug.getVisibility());
		plug.performClick();
		// The fragment is found by the tag FragmentPagerAdapter gives it: "android:switcher:", the
		// pager id and position 1.
		StatusFragment fragment = (StatusFragment) hero.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + ViewIds.pager + ":1");
		assertEquals(hero.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_PLUGGED_NOT_CHARGING),
				((TextView) fragment.statusPopup.getContentView().findViewById(ViewIds.chargingStatus_label)).getText().toString());

		// while the screen is away the car changes (climatizing takes 2 % of the battery); back on it, the refresh shows it
		controller.pause().stop();
		CommunicationManager.getRemoteCommunication(context, recorder).startClimateNow(false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the data manager holds the new level (72 − 2 = 70) before the screen
				// comes back.
				return CommunicationManager.getDataManager(hero).getVehicleStatus().getChargingLevelHv() == 70;
			}
		});
		// restart().resume() runs onRestart, onStart and onResume, which start the refresh the
		// test polls for.
		controller.restart().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "70%".equals(battery.getText().toString());
			}
		});
	}

	@Test
	public void statusAnsweredForTheCarChosenBeforeIsNotHandedOn() throws Exception {
		logInWithVehicle(0);
		final List<VehicleStatus> received = new ArrayList<VehicleStatus>();
		VehicleStatusListener listener = new VehicleStatusListener() {
			@Override
			public void onReceivedVehicleStatus(VehicleStatus status, boolean fromCache) {
				received.add(status);
			}

			@Override
			public void onVehicleStatusError(CommunicationError error) {
			}
		};
		// The listener only collects statuses, so received.size() counts every status handed on.
		VehicleStatusCommunication statuses = CommunicationFactory.getVehicleStatusCommunication(context, listener);
		// The latch holds the request from the moment it is issued, so the vehicle switch lands
		// between request and answer.
		final CountDownLatch gate = holdRequests(context);
		statuses.requestVehicleStatus(true);
		VehicleList.Vehicle second = new VehicleList.Vehicle();
		second.setVin("WBY1Z61000V000002");
		DataManager.getInstance(context).setSelectedVehicle(second);
		gate.countDown();
		// Releasing the held answer and idling the main looper lets every posted callback run
		// before the count is checked; removing the listener afterwards keeps later tests from
		// calling it.
		awaitRequests(context);
		shadowOf(Looper.getMainLooper()).idle();
		statuses.removeListener(listener);

		// The answer belongs to the first car while the second is selected, so not one status may
		// reach the listener.
		assertEquals(0, received.size());
	}
}
