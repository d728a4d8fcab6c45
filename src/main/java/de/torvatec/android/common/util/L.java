/*
 * Each method forwards to android.util.Log at the matching level, using the tag "MCV" when none is
 * given. Messages go through String.valueOf, so a null message logs as "null" instead of failing.
 * Several methods are aliases: log, debugWithTag, logTagged and logWithTag end in debug, and the
 * Throwable forms of log, exception and logException end in error. The three isDebug methods
 * return the same flag.
 */
package de.torvatec.android.common.util;

import android.util.Log;

/**
 * Static logging facade over android.util.Log. One-argument forms use the default tag.
 */
public final class L {

	private static final String TAG = "MCV";

	/** Build-time debug flag; set with the system property "mcv.debug". */
	private static final boolean DEBUG = Boolean.getBoolean("mcv.debug");

	private L() {
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	public static boolean isDebugEnabled() {
		return DEBUG;
	}

	public static boolean isDebugMode() {
		return DEBUG;
	}

	public static void wtf(String msg) {
		Log.wtf(TAG, String.valueOf(msg));
	}

	/** Debug output of the gear companion, tagged "GEAR". */
	public static void gearDebug(String msg) {
		Log.d("GEAR", String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debugWithTag(String tag, String msg) {
		debug(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(Throwable t) {
		// Logs the throwable alone, with no separate message text.
		Log.w(TAG, t);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(Throwable t) {
		// String.valueOf(t) supplies the throwable's toString as the message, followed by its
		// stack trace.
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void verbose(String msg) {
		Log.v(TAG, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void log(String msg) {
		debug(msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(Throwable t) {
		error(t);
	}

	public static void logTagged(String tag, String msg) {
		debug(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		debug(tag, msg);
	}

	public static void exception(Throwable t) {
		error(t);
	}

	public static void logException(Throwable t) {
		error(t);
	}
}
