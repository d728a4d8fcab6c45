/*
 * Checks the PIN lock on resume: the PIN state is set to CHECK_PIN, the lock is initialised and a
 * plain activity is built. Each test starts the background monitor, moves the main looper's clock
 * to just past or just short of LOCK_TIMEOUT_MS and calls checkLock, then expects the PIN activity
 * to be started only in the first case.
 */
package de.torvatec.android.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppSessionLockTest {

	private Activity activity;

	@Before
	public void setUp() {
		// The PIN state must be committed before init(), so that the lock starts with PIN checking
		// on.
		AppComponentHolder.getInstance().edit().setPinState(Constants.PIN_STATE.CHECK_PIN.ordinal()).commit();
		AppSessionLock.init(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void resumeAfterTheTimeoutAsksForThePin() {
		AppSessionLock.startBackgroundMonitor(activity);
		// Advancing the looper by the timeout plus 1000 ms runs whatever the monitor posted with
		// that delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppSessionLock.LOCK_TIMEOUT_MS + 1000));
		AppSessionLock.checkLock(activity, true);

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The started activity is expected to be the one named by PIN_ACTIVITY.
		assertEquals(AppSessionLock.PIN_ACTIVITY, started.getComponent().getClassName());
	}

	@Test
	public void resumeWithinTheTimeoutStaysUnlocked() {
		AppSessionLock.startBackgroundMonitor(activity);
		// The clock stops 1000 ms short of the timeout, so no PIN screen is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppSessionLock.LOCK_TIMEOUT_MS - 1000));
		AppSessionLock.checkLock(activity, true);

		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
