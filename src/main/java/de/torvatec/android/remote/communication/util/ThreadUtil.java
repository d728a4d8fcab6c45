/*
 * Tells whether the calling thread is Android's main (UI) thread by comparing Loopers.
 */
package de.torvatec.android.remote.communication.util;

import android.os.Looper;

/**
 * Thread helpers.
 */
public final class ThreadUtil {

	private ThreadUtil() {
	}

	public static boolean isMainThread() {
		// A thread without a Looper gets null from myLooper, so it is never taken for the main
		// thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
