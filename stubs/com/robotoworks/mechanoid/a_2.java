/*
 * Stand-in for the Mechanoid library's accessor class (com.robotoworks.mechanoid.Mechanoid, obfuscated "a"),
 * renamed a_2 because "a" is also a package: hands out the app's ContentResolver.
 */
package com.robotoworks.mechanoid;

import android.content.ContentResolver;

public final class a_2 {

	private a_2() {
	}

	public static ContentResolver b() {
		return Mechanoid.getContentResolver();
	}
}
