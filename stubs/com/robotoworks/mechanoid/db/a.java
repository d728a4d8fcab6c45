/*
 * Stand-in for Mechanoid's AbstractValuesBuilder (obfuscated com.robotoworks.mechanoid.db.a):
 * the ContentValues of one table, inserted or updated through the ContentResolver.
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;

import com.robotoworks.mechanoid.Mechanoid;

public abstract class a {

	protected final Uri contentUri;
	protected final ContentValues values = new ContentValues();

	protected a(Uri contentUri) {
		this.contentUri = contentUri;
	}

	protected void put(String column, boolean value) {
		values.put(column, value ? 1 : 0);
	}

	public ContentValues build() {
		return new ContentValues(values);
	}

	public Uri insert() {
		return insert(true);
	}

	public Uri insert(boolean notifyChange) {
		return Mechanoid.getContentResolver().insert(MechanoidContentProvider.withNotify(contentUri, notifyChange), values);
	}

	public int update(j query, boolean notifyChange) {
		return Mechanoid.getContentResolver().update(MechanoidContentProvider.withNotify(contentUri, notifyChange), values,
				query.getSelection(), query.getArgs());
	}

	public int update(long id, boolean notifyChange) {
		return Mechanoid.getContentResolver().update(
				MechanoidContentProvider.withNotify(ContentUris.withAppendedId(contentUri, id), notifyChange), values, null, null);
	}
}
