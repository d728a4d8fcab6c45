package de.torvatec.android.mcv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import de.torvatec.android.common.util.L;

import java.lang.ref.WeakReference;

/**
 * PIN session lock. Once a PIN exists (pin state CHECK_PIN), the PIN is asked again when the app
 * comes back after more than {@link #LOCK_TIMEOUT_MS} in the background, or after the PIN screen
 * was left without the right PIN ({@link #logout()}).
 */
public final class AppSessionLock {

	/** Time in the background after which the PIN is asked again. */
	public static final long LOCK_TIMEOUT_MS = 5 * 60 * 1000L;

	private static boolean locked = false;

	/** Time (elapsed realtime) the last activity was paused; 0 = no pause pending. */
	private static long pausedAt = 0;

	/** The PIN screen (presenter.login.PinActivity), named here so that the lock needs no screen class. */
	static final String PIN_ACTIVITY = "de.torvatec.android.mcv.presenter.login.PinActivity";

	private static WeakReference<Activity> pinActivity;

	private AppSessionLock() {
	}

	/** A new session starts (after login or PIN check): nothing is locked. */
	public static synchronized void init(Context context) {
		locked = false;
		pausedAt = 0;
	}

	/** The right PIN was entered. */
	public static synchronized void unlock() {
		locked = false;
		pausedAt = 0;
	}

	/** The PIN screen was left without the right PIN: the next screen shown asks for it again. */
	public static synchronized void logout() {
		locked = true;
		pausedAt = 0;
	}

	/** The PIN screen shows itself; no second one is started while it is up. */
	public static synchronized void register(Activity activity) {
		pinActivity = new WeakReference<Activity>(activity);
	}

	/** An activity of the app goes to the background: the timeout counts from now. */
	public static synchronized void startBackgroundMonitor(Activity activity) {
		// Elapsed realtime keeps counting in deep sleep and ignores wall-clock changes, so
		// changing the clock cannot shorten or stretch the timeout.
		pausedAt = SystemClock.elapsedRealtime();
	}

	/** The PIN screen pauses: the lock state stays as it is, no timeout starts. */
	public static synchronized void continueLock() {
		pausedAt = 0;
	}

	public static boolean shouldSkipPinTimeout() {
		return AppComponentHolder.getInstance().isSkipPinTimeout();
	}

	/**
	 * Called when an activity resumes: opens the PIN screen if the session is locked or, with
	 * applyTimeout, if the app was longer than the timeout in the background.
	 */
	public static synchronized void checkLock(Activity activity, boolean applyTimeout) {
		// Example: paused at 1,000,000 ms and resumed at 1,300,001 ms gives 300,001 > 300,000, so
		// the session locks. A pausedAt of 0 never times out.
		boolean timedOut = applyTimeout && pausedAt != 0
				&& SystemClock.elapsedRealtime() - pausedAt > LOCK_TIMEOUT_MS;
		// Cleared before the PIN-state test, so each pause is counted only once, even when no PIN
		// exists.
		pausedAt = 0;
		// Without a PIN nothing locks here, but a lock already set by logout stays set for a later
		// call.
		if (AppComponentHolder.getInstance().getPinState() != Constants.PIN_STATE.CHECK_PIN.ordinal()) {
			return;
		}
		if (timedOut) {
			locked = true;
		}
		// Not from the PIN screen itself and not while one is still up, so only one PIN screen is
		// started.
		if (locked && !activity.isFinishing() && !PIN_ACTIVITY.equals(activity.getClass().getName())
				&& !isPinActivityShowing()) {
			L.info("PIN", "session locked, asking for the PIN");
			// Started by class name, so this class needs no reference to the screen class.
			activity.startActivity(new Intent().setClassName(activity, PIN_ACTIVITY));
		}
	}

	private static boolean isPinActivityShowing() {
		Activity activity = pinActivity != null ? pinActivity.get() : null;
		// A cleared weak reference counts as not showing; isDestroyed needs API level 17.
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
