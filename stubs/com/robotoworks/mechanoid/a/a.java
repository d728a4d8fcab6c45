/*
 * Stand-in for Mechanoid's Closeables helper (obfuscated com.robotoworks.mechanoid.a.a): quiet close.
 */
package com.robotoworks.mechanoid.a;

import android.database.Cursor;

public final class a {

	private a() {
	}

	public static void a(Cursor cursor) {
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
				// ignored
			}
		}
	}
}
