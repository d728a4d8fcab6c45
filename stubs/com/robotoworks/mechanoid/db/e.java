/*
 * Stand-in for Mechanoid's ContentProviderActions (obfuscated com.robotoworks.mechanoid.db.e):
 * what the provider does for one Uri pattern.
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public abstract class e {

	public abstract Cursor query(MechanoidContentProvider provider, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder);

	public abstract Uri insert(MechanoidContentProvider provider, Uri uri, ContentValues values);

	public abstract int update(MechanoidContentProvider provider, Uri uri, ContentValues values, String selection,
			String[] selectionArgs);

	public abstract int delete(MechanoidContentProvider provider, Uri uri, String selection, String[] selectionArgs);

	public abstract c<?> getFactory();
}
