/*
 * Robolectric tests for the login flow: the launcher start, the privacy notice, credentials, car
 * choice and PIN creation, plus the refusals for wrong region, wrong password, empty user name and
 * weak password. Every test starts LoginActivity through startApp, which records its controller.
 * The @After method destroys those controllers and resets the static session state, so late
 * answers reach no screen of the next test. Most tests then poll the main ViewPager's page (0
 * credentials, 1 cars, 2 PIN) or the latest alert dialog.
 */
package de.torvatec.android.mcv.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.LoadingActivity;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.auth.OAuthTokenStore;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;
import de.torvatec.android.remote.model.cache.DataManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 1 and 2: the start shows the login screen; log in, choose a car, create the PIN. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestSupport {

	/** The login screen is the task's top activity (as ActivityManager tells it on a phone). */
	@Before
	public void loginScreenOnTop() {
		// One task whose top activity is LoginActivity is given to the shadow ActivityManager, so
		// code that asks for running tasks finds the login screen in front.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(context, LoginActivity.class);
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/**
	 * Every controller startApp creates, kept so unlockSession can destroy each one after the
	 * test.
	 */
	private final List<ActivityController<LoginActivity>> started = new ArrayList<ActivityController<LoginActivity>>();

	/** The launcher of the manifest, as the start command builds it. */
	private LoginActivity startApp(Context context) {
		// getLaunchIntentForPackage returns the manifest's launcher intent, so the activity starts
		// with the same intent as a launch from the home screen.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		started.add(Robolectric.buildActivity(LoginActivity.class, intent).setup());
		return started.get(started.size() - 1).get();
	}

	private static void enterCredentials(LoginActivity activity, String user, String password) {
		((EditText) activity.findViewById(ViewIds.username)).setText(user);
		((EditText) activity.findViewById(ViewIds.password)).setText(password);
		// The click starts login with the typed values; the outcome shows as a field error, a
		// dialog, a page change or a started activity.
		activity.findViewById(ViewIds.login_btn).performClick();
	}

	@Test
	public void startShowsTheCredentialsPageAndThePrivacyNoticeOnce() {
		LoginActivity activity = startApp(context);
		// Idling runs the posted pager setup and the privacy dialog's show.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
		assertNotNull(activity.findViewById(ViewIds.username));
		DialogFragment privacy = (DialogFragment) activity.getFragmentManager().findFragmentByTag("privacy_dialog");
		assertTrue(privacy.getDialog().isShowing());
		// Accepting stores the consent, so the second start finds no privacy dialog.
		privacy.getDialog().findViewById(ViewIds.accept).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		LoginActivity again = startApp(context);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(again.getFragmentManager().findFragmentByTag("privacy_dialog"));
	}

	/** The session statics live on into the next test class: leave them unlocked. */
	@After
	public void unlockSession() {
		LoginActivity.keepSession = false;
		AppSessionLock.init(context);
		// closed screens leave the communications: a late answer (e.g. the last trip asked for after the car
		// choice) reaches none of them in the next test
		for (ActivityController<LoginActivity> controller : started) {
			// Destroying each started screen detaches it from the communications that are still
			// running.
			controller.destroy();
		}
	}

	/** Logs in on the credentials page and waits for the car page with the account's cars. */
	private static ViewPager logInToCarPage(final LoginActivity activity, String user, String password, final int cars)
			throws Exception {
		enterCredentials(activity, user, password);
		final ViewPager carGallery = (ViewPager) activity.findViewById(ViewIds.carGallery);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The wait ends only when page 1 (cars) is showing and the gallery holds as many
				// cars as the account has.
				return ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem() == 1
						&& carGallery.getAdapter() != null && carGallery.getAdapter().getCount() == cars;
			}
		});
		return carGallery;
	}

	@Test
	public void loginCarChoiceAndPinLeadThroughLoadingToTheHeroScreen() throws Exception {
		final LoginActivity activity = startApp(context);
		ViewPager carGallery = logInToCarPage(activity, USER, PASSWORD, 2);

		// Item 1 selects the second car, whose VIN the click must store as the selected vehicle.
		carGallery.setCurrentItem(1);
		activity.findViewById(ViewIds.carSelectedBtn).performClick();
		assertEquals("WBY1Z61000V000002", DataManager.getInstance(context).getSelectedVehicle().getVin());
		// Choosing a car also writes the community statistics preference.
		assertTrue(context.getSharedPreferences("mcvAppPrefs", 0).contains(SettingsActivity.PREF_STATISTICS_COMMUNITY));
		// One second of idling lets the delayed switch to the PIN page (item 2) run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());

		// The PIN is typed twice, entry and confirmation, with two seconds of idling between for
		// the page transition.
		PinActivityTest.typePin(activity, "4711");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		PinActivityTest.typePin(activity, "4711");

		assertEquals(Constants.PIN_STATE.CHECK_PIN.ordinal(), AppComponentHolder.getInstance().getPinState());
		// The stored value is the PIN string's hashCode under the key HASH; getInt's default of 0
		// means "not stored".
		assertEquals("4711".hashCode(), context.getSharedPreferences("mcvAppPrefs", 0).getInt("HASH", 0));
		assertTrue(activity.isFinishing());
		Intent loading = PinActivityTest.nextStarted(LoadingActivity.class);
		LoadingActivity loadingActivity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
		// 600 ms lets LoadingActivity run its delayed start of HeroActivity and finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertNotNull(PinActivityTest.nextStarted(HeroActivity.class));
		assertTrue(loadingActivity.isFinishing());
	}

	@Test
	public void carPageKeepsItsCarsWhenTheScreenIsTurned() throws Exception {
		logInToCarPage(startApp(context), USER, PASSWORD, 2);

		// Recreating the first controller rebuilds the screen as a rotation does; the car page
		// must still show the first car's VIN without logging in again.
		LoginActivity turned = started.get(0).recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager carGallery = (ViewPager) turned.findViewById(ViewIds.carGallery);
		assertEquals("VIN: WBY1Z21000V000001",
				((TextView) carGallery.getChildAt(0).findViewById(ViewIds.vinLbl)).getText().toString());
	}

	@Test
	public void carOfTheUsHubSwitchesToImperialUnits() throws Exception {
		// With PROD_US, choosing this account's single car must switch the units to imperial.
		useEnvironment("PROD_US");
		LoginActivity activity = startApp(context);
		logInToCarPage(activity, "bob@example.com", "secret22", 1);

		activity.findViewById(ViewIds.carSelectedBtn).performClick();

		assertEquals(UnitsConstants.Units.IMPERIAL, AppSettings.getUnits(context));
	}

	@Test
	public void carOfAnotherRegionIsRefusedAndTheSessionEnds() throws Exception {
		final LoginActivity activity = startApp(context);
		// On the default environment this account belongs to another region, so login ends in the
		// North America note instead of the car page.
		enterCredentials(activity, "bob@example.com", "secret22");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});
		assertEquals(activity.getString(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGREGION_NOTE_NORTHAMERICA),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Confirming the note ends the session: stored access data is gone and the pager is back
		// on the credentials page.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(OAuthTokenStore.loadAccessData(context, false));
		assertEquals(0, ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
	}

	/**
	 * Writes the server environment preference and reinitialises setup so later requests use it;
	 * it has to run before startApp.
	 */
	private void useEnvironment(String environment) {
		context.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_ENVIRONMENT, environment).commit();
		CommunicationSetup.getInstance(context).initialize();
	}

	@Test
	public void wrongPasswordShowsItsMessageAndStaysOnThePage() throws Exception {
		final LoginActivity activity = startApp(context);
		enterCredentials(activity, USER, "wrongpass9");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing();
			}
		});

		assertEquals(activity.getString(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGPASS_NOTE),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
	}

	@Test
	public void emptyUsernameIsRefusedWithAMessage() {
		LoginActivity activity = startApp(context);
		// An empty user name is caught before any request: the field shows an error, no activity
		// starts and the page stays at 0.
		enterCredentials(activity, "", PASSWORD);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCREDENTIALS_NOTE_SERVER),
				((EditText) activity.findViewById(ViewIds.username)).getError().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, ((ViewPager) activity.findViewById(ViewIds.pager)).getCurrentItem());
	}

	@Test
	public void passwordAgainstThePolicyOpensThePasswordReset() {
		LoginActivity activity = startApp(context);
		// "short" breaks the password policy, so instead of logging in the screen starts the
		// password reset with the typed user name under USERNAME.
		enterCredentials(activity, USER, "short");

		Intent reset = PinActivityTest.nextStarted(ForgotPasswordActivity.class);
		assertEquals(USER, reset.getStringExtra("USERNAME"));
	}

	@Test
	public void credentialsPageLinksOpenAboutAndTheUsernameInfo() {
		LoginActivity activity = startApp(context);
		// The first link starts the about activity, which is built from its intent to check that
		// it sets up.
		activity.findViewById(ViewIds.learnAboutBmwLink).performClick();
		Robolectric.buildActivity(AboutBmwActivity.class, PinActivityTest.nextStarted(AboutBmwActivity.class)).setup();

		// The info button must start the China username info screen.
		activity.findViewById(ViewIds.username_info_btn).performClick();
		assertNotNull(PinActivityTest.nextStarted(ActivityChinaUsernameInfo.class));
	}
}
