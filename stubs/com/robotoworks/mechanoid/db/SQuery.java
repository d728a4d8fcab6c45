/*
 * Stand-in for Mechanoid's SQuery under its readable names (the obfuscated face is db.j).
 */
package com.robotoworks.mechanoid.db;

import android.content.CursorLoader;
import android.net.Uri;

import com.robotoworks.mechanoid.Mechanoid;

import java.util.List;

public class SQuery extends j {

	public static SQuery newQuery() {
		return new SQuery();
	}

	public SQuery expr(String column, String op, String value) {
		a(column, op, value);
		return this;
	}

	public SQuery expr(String column, String op, int value) {
		a(column, op, value);
		return this;
	}

	public SQuery expr(String column, String op, long value) {
		a(column, op, value);
		return this;
	}

	public SQuery expr(String column, String op, boolean value) {
		a(column, op, value);
		return this;
	}

	public <T extends b> List<T> select(Uri uri) {
		return a(uri);
	}

	public CursorLoader createLoader(Uri uri, String[] projection) {
		return new CursorLoader(Mechanoid.getContext(), uri, projection, getSelection(), getArgs(), null);
	}

	public android.support.v4.content.CursorLoader createSupportLoader(Uri uri, String[] projection) {
		return c(uri, projection);
	}
}
