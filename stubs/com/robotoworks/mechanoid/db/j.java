/*
 * Stand-in for Mechanoid's SQuery (obfuscated com.robotoworks.mechanoid.db.j): builds a selection with its
 * arguments and runs it through the ContentResolver (records, cursors, counts, updates, deletes, loaders).
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.robotoworks.mechanoid.Mechanoid;

import java.util.ArrayList;
import java.util.List;

public class j {

	private final StringBuilder selection = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String nextJoin = " AND ";

	protected j() {
	}

	public static j c() {
		return new j();
	}

	private j append(String expression) {
		if (expression == null || expression.length() == 0) {
			return this;
		}
		if (selection.length() > 0) {
			selection.append(nextJoin);
		}
		selection.append(expression);
		nextJoin = " AND ";
		return this;
	}

	public j a(String column, String op, String value) {
		append(column + op + "?");
		args.add(value);
		return this;
	}

	public j a(String column, String op, int value) {
		return a(column, op, String.valueOf(value));
	}

	public j a(String column, String op, long value) {
		return a(column, op, String.valueOf(value));
	}

	public j a(String column, String op, double value) {
		return a(column, op, String.valueOf(value));
	}

	public j a(String column, String op, boolean value) {
		return a(column, op, value ? "1" : "0");
	}

	/** raw expression */
	public j a(String expression) {
		return append(expression == null || expression.length() == 0 ? null : "(" + expression + ")");
	}

	/** the other query as one group */
	public j a(j other) {
		if (other.selection.length() == 0) {
			return this;
		}
		append("(" + other.selection + ")");
		args.addAll(other.args);
		return this;
	}

	/** joins the next expression with OR */
	public j d() {
		nextJoin = " OR ";
		return this;
	}

	public String getSelection() {
		return selection.length() == 0 ? null : selection.toString();
	}

	public String[] getArgs() {
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}

	@Override
	public String toString() {
		return selection + " " + args;
	}

	private Cursor query(Uri uri, String[] projection, String sortOrder) {
		return Mechanoid.getContentResolver().query(uri, projection, getSelection(), getArgs(), sortOrder);
	}

	@SuppressWarnings("unchecked")
	private <T extends b> List<T> select(Uri uri, String sortOrder, boolean firstOnly) {
		c<?> factory = MechanoidContentProvider.factoryFor(uri);
		List<T> records = new ArrayList<T>();
		Cursor cursor = query(uri, factory.getProjection(), sortOrder);
		try {
			while (cursor != null && cursor.moveToNext()) {
				records.add((T) factory.create(cursor));
				if (firstOnly) {
					break;
				}
			}
		} finally {
			com.robotoworks.mechanoid.a.a.a(cursor);
		}
		return records;
	}

	/** all matching records */
	public <T extends b> List<T> a(Uri uri) {
		return select(uri, null, false);
	}

	/** first matching record or null */
	public <T extends b> T b(Uri uri) {
		return a(uri, (String) null);
	}

	/** first matching record in the given order, or null */
	public <T extends b> T a(Uri uri, String sortOrder) {
		List<T> records = select(uri, sortOrder, true);
		return records.isEmpty() ? null : records.get(0);
	}

	public Cursor a(Uri uri, String[] projection) {
		return query(uri, projection, null);
	}

	/** updates the matching rows */
	public int a(Uri uri, ContentValues values) {
		return Mechanoid.getContentResolver().update(uri, values, getSelection(), getArgs());
	}

	/** long value of the column expression in the first row, 0 without rows */
	public long b(Uri uri, String columnExpression) {
		return b(uri, (Object) columnExpression, null);
	}

	public long b(Uri uri, Object columnExpression, String sortOrder) {
		Cursor cursor = query(uri, new String[] { String.valueOf(columnExpression) }, sortOrder);
		try {
			return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0L;
		} finally {
			com.robotoworks.mechanoid.a.a.a(cursor);
		}
	}

	public CursorLoader b(Uri uri, String[] projection, String sortOrder) {
		return new CursorLoader(Mechanoid.getContext(), uri, projection, getSelection(), getArgs(), sortOrder);
	}

	public CursorLoader c(Uri uri, String[] projection) {
		return b(uri, projection, null);
	}

	/** deletes the matching rows */
	public int c(Uri uri) {
		return Mechanoid.getContentResolver().delete(uri, getSelection(), getArgs());
	}

	/** number of matching rows */
	public int d(Uri uri) {
		return (int) b(uri, "count(*)");
	}

	public boolean e(Uri uri) {
		return d(uri) > 0;
	}
}
