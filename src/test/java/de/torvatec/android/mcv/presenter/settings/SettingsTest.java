/*
 * Exercises the settings screen and the screens it opens, with the user logged in and the first
 * vehicle selected through BackendTestSupport. Each screen is built from the intent its opener
 * started: start() takes that intent, checks its class and builds the activity, so a chain such as
 * hero, settings, gear notifications is followed one intent at a time. Stored values are checked
 * through SharedPreferences and the data manager, and shown values through the texts of the built
 * screens.
 */
package de.torvatec.android.mcv.presenter.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.login.PinActivity;
import de.torvatec.android.mcv.presenter.updateinfo.UpdateInfoActivity;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.CommunicationFactory;

import java.util.concurrent.Callable;

/**
 * The settings screen and the screens behind it, run against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends BackendTestSupport {

	/**
	 * The second car of the account that logInAndSelectFirstVehicle uses; picking gallery position
	 * 1 must make it the selected vehicle.
	 */
	private static final String SECOND_VIN = "WBY1Z61000V000002";

	/** Hero menu -> settings; miles chosen -> the gear range threshold is shown in miles. */
	@Test
	public void heroMenuOpensSettingsWhereTheUnitChangesTheShownDistances() throws Exception {
		logInAndSelectFirstVehicle();
		HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
		// Clicks the options menu item, which starts the settings activity; start() then builds it
		// from that intent.
		shadowOf(hero).clickMenuItem(R.id.menu_settings);
		SettingsActivity settings = (SettingsActivity) start(hero, SettingsActivity.class).get();

		// rangeText opens a fresh gear notifications screen each time, so each reading reflects
		// the unit chosen before it.
		assertEquals("100 " + settings.getString(R.string.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER), rangeText(settings));
		settings.findViewById(R.id.settings_units_imperial).performClick();

		// The same threshold converted: 100 km is about 62.1 mi, shown as 62.
		assertEquals("62 " + settings.getString(R.string.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE), rangeText(settings));
	}

	/** Settings -> change car: the other car of the account is chosen and the settings show it. */
	@Test
	public void changeCarSelectsTheOtherVehicle() throws Exception {
		logInAndSelectFirstVehicle();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
		settings.get().findViewById(R.id.settings_change_car).performClick();
		final Activity changeCar = start(settings.get(), ChangeCarActivity.class).get();
		final ViewPager gallery = (ViewPager) changeCar.findViewById(R.id.carGallery);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The change-car gallery loads its cars from the server, and both of the account's
				// cars must be there before position 1 is picked.
				return gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2;
			}
		});

		gallery.setCurrentItem(1);
		changeCar.findViewById(R.id.carSelectedBtn).performClick();

		assertTrue(changeCar.isFinishing());
		assertEquals(SECOND_VIN, CommunicationFactory.getDataManager(context).getSelectedVehicle().getVin());
		// The settings must show the new car once they have passed through pause and resume.
		settings.pause().resume();
		assertTrue(text(settings.get(), R.id.settings_vehicle).endsWith(SECOND_VIN));
	}

	/** The settings lead to the PIN change and about; about to its three pages. */
	@Test
	public void settingsAndAboutLeadToTheirScreens() throws Exception {
		logInAndSelectFirstVehicle();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		settings.findViewById(R.id.settings_change_pin).performClick();
		Intent pin = shadowOf(settings).getNextStartedActivity();
		assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
		assertTrue(pin.getBooleanExtra("from_settings", false));
		// The PIN state is already CHANGE_PIN when the click starts the PIN screen, which is the
		// state PinActivityTest's change flow starts from.
		assertEquals(Constants.PIN_STATE.CHANGE_PIN.ordinal(), AppComponentHolder.getInstance().getPinState());

		settings.findViewById(R.id.settings_about).performClick();
		Activity about = start(settings, AboutActivity.class).get();
		// Imprint and privacy are checked only through their started intents; only
		// acknowledgements is built and inspected.
		clickButton(about, "Imprint");
		assertEquals(ImprintActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		clickButton(about, "Privacy");
		assertEquals(PrivacyActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		clickButton(about, "Acknowledgements");
		Activity acknowledgements = start(about, AcknowledgementActivity.class).get();

		WebView webView = (WebView) acknowledgements.findViewById(R.id.acknowledgementWebView);
		String shown = shadowOf(webView).getLastLoadData().data;
		// The \A delimiter makes the whole asset one token, so next() returns the file's full
		// text.
		String asset = new java.util.Scanner(context.getAssets().open("open_source_acknowledgements.txt"), "UTF-8")
				.useDelimiter("\\A").next();
		// endsWith lets the shown data carry anything before the asset's text.
		assertTrue(shown.endsWith(asset));
	}

	/** The gear notification switches and the range threshold are kept. */
	@Test
	public void gearNotificationSettingsPersist() throws Exception {
		logInAndSelectFirstVehicle();
		ActivityController<GearNotificationsActivity> controller = Robolectric.buildActivity(GearNotificationsActivity.class)
				.setup();
		GearNotificationsActivity gear = controller.get();
		((Switch) gear.findViewById(R.id.charge_toggle)).setChecked(true);
		((Switch) gear.findViewById(R.id.range_toggle)).setChecked(true);
		((SeekBar) gear.findViewById(R.id.range_seek)).setProgress(40);
		// Running the controller through to destroy must have saved the switches and the threshold
		// before they are read from gearPrefs.
		controller.pause().stop().destroy();

		SharedPreferences prefs = context.getSharedPreferences("gearPrefs", Context.MODE_PRIVATE);
		assertTrue(GearNotificationsActivity.isChargeNotificationsEnabled(prefs));
		assertTrue(GearNotificationsActivity.isRangeNotificationsEnabled(prefs));
		assertEquals(40, GearNotificationsActivity.getRangeThreshold(prefs));

		gear = Robolectric.buildActivity(GearNotificationsActivity.class).setup().get();
		assertTrue(((Switch) gear.findViewById(R.id.charge_toggle)).isChecked());
		// A new screen reads the saved values back: with the range switch on, the seek bar is
		// enabled, and turning the switch off disables it.
		assertTrue(gear.findViewById(R.id.range_seek).isEnabled());
		((Switch) gear.findViewById(R.id.range_toggle)).setChecked(false);
		assertFalse(gear.findViewById(R.id.range_seek).isEnabled());
	}

	/** The hero screen's last update opens the update info, which shows that time. */
	@Test
	public void updateInfoShowsTheLastUpdate() throws Exception {
		logInAndSelectFirstVehicle();
		final HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
		final TextView lastUpdate = (TextView) hero.getActionBar().getCustomView().findViewById(R.id.last_update);
		final String updating = hero.getString(R.string.SID_CE_BMWIREMOTE_SUBTITLE_UPDATING_DATA);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits past both the empty text and the updating subtitle, so the text holds an
				// actual update time before it is clicked.
				return lastUpdate.getText().length() > 0 && !updating.contentEquals(lastUpdate.getText());
			}
		});

		lastUpdate.performClick();
		Activity updateInfo = start(hero, UpdateInfoActivity.class).get();

		// The same label id is read inside each of the three info views, because an activity-wide
		// findViewById would return only the first match.
		String shown = text(updateInfo.findViewById(R.id.deviceUpdateInfo), R.id.lastUpdateLabel)
				+ text(updateInfo.findViewById(R.id.serverUpdateInfo), R.id.lastUpdateLabel)
				+ text(updateInfo.findViewById(R.id.vehicleUpdateInfo), R.id.lastUpdateLabel);
		// If none of the labels contains the hero's text, the failure message prints all three.
		assertTrue(shown, shown.contains(lastUpdate.getText()));
	}

	// builds the activity that the given one started last, with the intent it was started with
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> expected) {
		// Consumes one intent from the opener's queue; the class check fails with a clear message
		// before the wrong activity is built.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup();
	}

	private static String rangeText(Activity settings) {
		settings.findViewById(R.id.settings_gear_notifications).performClick();
		Activity gear = start(settings, GearNotificationsActivity.class).get();
		return text(gear, R.id.range_text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * View-scoped variant, for ids that repeat in several parts of one screen.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void clickButton(Activity activity, String label) {
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text matches the label is clicked; with no match, get(0) throws.
		found.get(0).performClick();
	}
}
