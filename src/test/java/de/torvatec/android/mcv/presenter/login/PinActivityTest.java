/*
 * Tests the PIN screen in three modes: checking the PIN at the next start, logging out after wrong
 * entries, and changing it from the settings. Setup logs in, stores the secret 1234 with its hash
 * in mcvAppPrefs and sets the PIN state to CHECK_PIN, as a finished first start leaves them. The
 * login and settings tests also use typePin and nextStarted.
 */
package de.torvatec.android.mcv.presenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.presenter.hero.LoadingActivity;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.auth.OAuthTokenStore;
import de.torvatec.android.remote.model.security.SecuredSharedPreferences;

import java.time.Duration;

/** The PIN asked at the next start, three wrong PINs, the PIN change. */
@RunWith(RobolectricTestRunner.class)
public class PinActivityTest extends BackendTestSupport {

	/**
	 * Indexed by digit value, so KEYS[7] is the keypad_7 button.
	 */
	private static final int[] KEYS = {ViewIds.keypad_0, ViewIds.keypad_1, ViewIds.keypad_2, ViewIds.keypad_3,
			ViewIds.keypad_4, ViewIds.keypad_5, ViewIds.keypad_6, ViewIds.keypad_7, ViewIds.keypad_8, ViewIds.keypad_9};

	/** Types the PIN on the keypad of the screen. */
	static void typePin(Activity activity, String pin) {
		for (char c : pin.toCharArray()) {
			// c - '0' maps '0'..'9' to 0..9, so "4711" clicks keys 4, 7, 1 and 1; any other
			// character gives an index outside the array and throws.
			activity.findViewById(KEYS[c - '0']).performClick();
		}
		// One idle after the last key runs the work the screen posted for the complete PIN.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next started activity of the given class (others started before it are skipped), null if none. */
	static Intent nextStarted(Class<? extends Activity> cls) {
		Intent intent;
		// Each pass removes one intent from the application's queue, and intents for other classes
		// are dropped, so later calls cannot find them.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			// Matches by class name, and intents without a component are skipped.
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
				return intent;
			}
		}
		return null;
	}

	/** A logged-in app with the PIN 1234 (as left by the first start). */
	@Before
	public void loggedInWithPin() throws Exception {
		AppSessionLock.init(context);
		logInAndSelectFirstVehicle();
		SecuredSharedPreferences.getInstance(context).setSecret("1234");
		// Stored as "1234".hashCode(), the same form that LoginActivityTest checks the PIN
		// creation writes.
		context.getSharedPreferences("mcvAppPrefs", 0).edit().putInt("HASH", "1234".hashCode()).commit();
		AppComponentHolder.getInstance().edit().setPinState(Constants.PIN_STATE.CHECK_PIN.ordinal()).commit();
		// Unless an intent names android.app.Activity itself, nothing matches, so the loop empties
		// the queue and each test sees only its own intents.
		nextStarted(Activity.class);
	}

	/** The session statics live on into the next test class: leave them unlocked. */
	@After
	public void unlockSession() {
		LoginActivity.keepSession = false;
		AppSessionLock.init(context);
	}

	@Test
	public void nextStartAsksThePinAndTheRightOneOpensTheApp() {
		Intent start = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, start).create();
		// With the PIN state at CHECK_PIN, the login screen finishes during create and starts the
		// PIN screen, whose intent is read next.
		assertTrue(login.get().isFinishing());
		login.destroy();
		Intent pin = nextStarted(PinActivity.class);
		PinActivity activity = Robolectric.buildActivity(PinActivity.class, pin).setup().get();

		typePin(activity, "1234");

		assertNotNull(nextStarted(LoadingActivity.class));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void threeWrongPinsLogOutToTheLoginScreen() {
		PinActivity activity = Robolectric.buildActivity(PinActivity.class).setup().get();

		typePin(activity, "1111");
		typePin(activity, "2222");
		// Two wrong PINs are not yet enough to log out.
		assertNull(nextStarted(LoginActivity.class));
		typePin(activity, "3333");

		Intent login = nextStarted(LoginActivity.class);
		// The third wrong entry is the one that logs out: the flag on the login intent, the reset
		// state and the removed auth data are all checked after it.
		assertTrue(login.getBooleanExtra("WRONG_PIN", false));
		assertEquals(Constants.PIN_STATE.CREATE_PIN.ordinal(), AppComponentHolder.getInstance().getPinState());
		assertNull(SecuredSharedPreferences.getInstance(context).getString(OAuthTokenStore.AUTH_DATA_KEY, null));
	}

	@Test
	public void pinChangeAsksTheOldPinThenTheNewOneTwice() {
		AppComponentHolder.getInstance().edit().setPinState(Constants.PIN_STATE.CHANGE_PIN.ordinal()).commit();
		Intent intent = new Intent(context, PinActivity.class).putExtra("from_settings", true);
		PinActivity activity = Robolectric.buildActivity(PinActivity.class, intent).setup().get();

		typePin(activity, "1234");
		typePin(activity, "5678");
		// Two seconds of looper time pass between the new PIN and its repeat, as in the PIN
		// creation in LoginActivityTest.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		typePin(activity, "5678");

		assertEquals("5678".hashCode(), context.getSharedPreferences("mcvAppPrefs", 0).getInt("HASH", 0));
		assertEquals(Constants.PIN_STATE.CHECK_PIN.ordinal(), AppComponentHolder.getInstance().getPinState());
		assertTrue(activity.isFinishing());
	}
}
