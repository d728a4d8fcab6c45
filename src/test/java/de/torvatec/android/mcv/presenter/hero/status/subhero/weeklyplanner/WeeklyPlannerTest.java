/*
 * Walks the charging profile editor across its activities: overview, setup, timer edit with its
 * days dialog, and cheap charging window. Each child's result intent is fed back to setup through
 * receiveResult, since Robolectric does not deliver results on its own. Setup's currentProfile
 * field is the state the steps check: it is null until the profile loads, then gathers each edit
 * until the save menu sends it. The long test then reads the profile again, ignoring cached
 * answers, and compares it with a clone taken before saving.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroTestSupport;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util.TimerDaysFormatter;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;

import java.util.concurrent.Callable;

/** The weekly planner shows the stand-in car's charging profile, edits it and sends it to the car. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyPlannerTest extends HeroTestSupport {

	/**
	 * Runs before each test, so every test starts logged in with vehicle index 0 and a 24 hour
	 * setting. The 12 hour test overwrites that setting at its own start.
	 */
	@Before
	public void logIn() throws Exception {
		// 24 hour clock: the times are shown as the server keeps them ("HH:mm")
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "24");
		logInWithVehicle(0);
	}

	@Test
	public void timerAndCheapChargingWindowAreEditedAndSentAsTheChargingProfile() throws Exception {
		// overview: the stand-in's profile (timer 1 at 07:30 on weekdays, the only one switched on, climatizing)
		final SubHeroWeeklyPlannerOverviewActivity overview = Robolectric.buildActivity(SubHeroWeeklyPlannerOverviewActivity.class)
				.setup().get();
		final TextView timerName = (TextView) overview.findViewById(ViewIds.timer_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any text in the timer name means the profile has been bound to the overview.
				return timerName.getText().length() > 0;
			}
		});
		// The timer number 1 is the format argument of the title string.
		assertEquals(overview.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_DEPARTURETIME_TITLE, 1), timerName.getText().toString());
		// The time is shown as four single digit views, so they are joined with a colon to compare
		// with "07:30".
		assertEquals("07:30", text(overview, ViewIds.hourDecimal) + text(overview, ViewIds.hour) + ":"
				+ text(overview, ViewIds.minuteDecimal) + text(overview, ViewIds.minute));
		assertEquals(overview.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CLIMATIZE_ACTIVE), text(overview, ViewIds.climatize_text));

		// edit the profile: overview -> setup
		shadowOf(overview).clickMenuItem(ViewIds.menu_edit);
		final SubHeroWeeklyPlannerSetupActivity setup = Robolectric
				.buildActivity(SubHeroWeeklyPlannerSetupActivity.class, shadowOf(overview).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// currentProfile stays null until setup has its profile; clicking before that
				// would have nothing to edit.
				return setup.currentProfile != null;
			}
		});

		// timer 1: 06:15, also on Saturdays
		setup.findViewById(ViewIds.element1).performClick();
		// The edit screen is started for a result. Keeping the request lets the same intent be
		// passed to receiveResult below.
		ShadowActivity.IntentForResult editRequest = shadowOf(setup).getNextStartedActivityForResult();
		SubHeroWeeklyPlannerEditActivity edit = Robolectric.buildActivity(SubHeroWeeklyPlannerEditActivity.class, editRequest.intent)
				.setup().get();
		TimePicker timePicker = (TimePicker) edit.findViewById(ViewIds.timePicker);
		timePicker.setCurrentHour(6);
		timePicker.setCurrentMinute(15);
		// Opens the days dialog as a fragment tagged "edit"; pending transactions are executed so
		// it can be found at once.
		edit.onRepeatConfig(null);
		edit.getFragmentManager().executePendingTransactions();
		SubHeroWeeklyPlannerEditDaysDialog days = (SubHeroWeeklyPlannerEditDaysDialog) edit.getFragmentManager().findFragmentByTag("edit");
		((CheckBox) days.getDialog().findViewById(ViewIds.timerSaturday)).performClick();
		days.getDialog().findViewById(ViewIds.saveBtn).performClick();
		// After the dialog is saved, the repeat button must show the formatter's output for the
		// edited timer, rather than a fixed string.
		assertEquals(TimerDaysFormatter.formatDays(edit, edit.getTimer()), text(edit, ViewIds.repeatBtn));
		shadowOf(edit).clickMenuItem(ViewIds.menu_save);
		// Only after the edit result is fed back does setup's first timer read "06:15".
		shadowOf(setup).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		assertEquals("06:15", setup.currentProfile.getTimers().get(0).getDepartureTime());

		// cheap charging window: until 05:30
		setup.onTimeframeClicked(null);
		ShadowActivity.IntentForResult windowRequest = shadowOf(setup).getNextStartedActivityForResult();
		SubHeroWeeklyPlannerCheapChargingActivity window = Robolectric
				.buildActivity(SubHeroWeeklyPlannerCheapChargingActivity.class, windowRequest.intent).setup().get();
		// After the "to" field is clicked, the picker with id start edits the window's end. So
		// 5:30 becomes the end time checked later, while the start stays 22:00.
		window.findViewById(ViewIds.toTimeframe).performClick();
		TimePicker windowPicker = (TimePicker) window.findViewById(ViewIds.start);
		windowPicker.setCurrentHour(5);
		windowPicker.setCurrentMinute(30);
		shadowOf(window).clickMenuItem(ViewIds.menu_save);
		shadowOf(setup).receiveResult(windowRequest.intent, Activity.RESULT_OK, shadowOf(window).getResultIntent());

		// save: the profile goes to the car (remote service CHARGING_CONTROL)
		final ChargingProfile sent = setup.currentProfile.clone();
		final StateManager stateManager = CommunicationManager.getRemoteCommunication(context, null).getStateManager();
		shadowOf(setup).clickMenuItem(ViewIds.menu_save);
		// Saving finishes setup at once while the sending goes on in the state manager, so the
		// test waits until it stops.
		assertTrue(setup.isFinishing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !stateManager.isSending();
			}
		});

		// a fresh read from the stand-in returns it
		final ChargingProfile[] read = new ChargingProfile[1];
		ChargingProfileListener listener = new ChargingProfileListener() {
			@Override
			public void onReceivedChargingProfile(ChargingProfile chargingProfile, boolean fromCache) {
				// Only a non-cached answer is recorded, so a cached copy delivered first cannot
				// end the wait.
				if (!fromCache) {
					read[0] = chargingProfile;
				}
			}

			@Override
			public void onError(CommunicationError error) {
			}
		};
		// The listener is registered before the request, so the fresh profile is delivered to it.
		CommunicationManager.getChargingProfileCommunication(context, listener).addListener(listener);
		CommunicationManager.getChargingProfileCommunication(context, listener).requestChargingProfile(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return read[0] != null;
			}
		});
		// Equality with the clone shows the whole profile came back as sent. The next checks spell
		// out the edits: Saturday added, Friday kept from the weekdays, Sunday still off, and a
		// window of 22:00 to 05:30.
		assertEquals(sent, read[0]);
		ChargingProfile.Timer timer = read[0].getTimers().get(0);
		assertEquals("06:15", timer.getDepartureTime());
		assertTrue(timer.getSaturday() && timer.getFriday() && !timer.getSunday());
		assertEquals("22:00", read[0].getPreferredCharginWindow().getStartTime());
		assertEquals("05:30", read[0].getPreferredCharginWindow().getEndTime());
	}

	@Test
	public void leavingWithUnsavedChangesAsksToDiscard() throws Exception {
		final SubHeroWeeklyPlannerSetupActivity setup = Robolectric.buildActivity(SubHeroWeeklyPlannerSetupActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setup.currentProfile != null;
			}
		});
		// Toggling the climatization switch makes an unsaved change, so back has to ask instead of
		// finishing.
		setup.climatizationSwitch.performClick();
		setup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(setup.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_POPUP_DISCARD_NOTE),
				shadowOf(dialog).getMessage().toString());
		assertFalse(setup.isFinishing());
		// The negative button discards the change. The looper is then idled so the click's posted
		// work runs before isFinishing is checked.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setup.isFinishing());
	}

	/** On a 12 hour clock, changing the window's end keeps its evening start (22:00). */
	@Test
	public void cheapChargingWindowKeepsItsStartOnA12HourClock() throws Exception {
		// Overwrites the 24 hour setting written by logIn before setup is built.
		Settings.System.putString(context.getContentResolver(), Settings.System.TIME_12_24, "12");
		final SubHeroWeeklyPlannerSetupActivity setup = Robolectric.buildActivity(SubHeroWeeklyPlannerSetupActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return setup.currentProfile != null;
			}
		});
		setup.onTimeframeClicked(null);
		ShadowActivity.IntentForResult windowRequest = shadowOf(setup).getNextStartedActivityForResult();
		SubHeroWeeklyPlannerCheapChargingActivity window = Robolectric
				.buildActivity(SubHeroWeeklyPlannerCheapChargingActivity.class, windowRequest.intent).setup().get();
		// Only the end's hour is changed, to 5; the check below is that the start still reads
		// 22:00.
		window.findViewById(ViewIds.toTimeframe).performClick();
		((TimePicker) window.findViewById(ViewIds.start)).setCurrentHour(5);
		shadowOf(window).clickMenuItem(ViewIds.menu_save);
		shadowOf(setup).receiveResult(windowRequest.intent, Activity.RESULT_OK, shadowOf(window).getResultIntent());

		assertEquals("22:00", setup.currentProfile.getPreferredCharginWindow().getStartTime());
	}

	/**
	 * Reads a view's text as a String; every caller passes the id of a TextView, since any other
	 * view would fail the cast.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
