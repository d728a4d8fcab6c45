/*
 * Stand-in for the Mechanoid library (com.robotoworks.mechanoid), which no registry serves:
 * keeps the application context that the ORM and operations stand-ins read.
 */
package com.robotoworks.mechanoid;

import android.content.ContentResolver;
import android.content.Context;

public final class Mechanoid {

	private static Context context;

	private Mechanoid() {
	}

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}

	public static ContentResolver getContentResolver() {
		return context.getContentResolver();
	}
}
