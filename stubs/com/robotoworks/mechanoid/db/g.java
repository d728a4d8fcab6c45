/*
 * Stand-in for Mechanoid's DefaultContentProviderActions (obfuscated com.robotoworks.mechanoid.db.g):
 * plain SQL on one table or view; item Uris add "_id = <last segment>".
 */
package com.robotoworks.mechanoid.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class g extends e {

	private final String tableName;
	private final boolean forUrisWithId;
	private final c<?> factory;

	public g(String tableName, boolean forUrisWithId, c<?> factory) {
		this.tableName = tableName;
		this.forUrisWithId = forUrisWithId;
		this.factory = factory;
	}

	@Override
	public c<?> getFactory() {
		return factory;
	}

	private String where(Uri uri, String selection) {
		if (!forUrisWithId) {
			return selection;
		}
		String byId = "_id = " + ContentUris.parseId(uri);
		return selection == null || selection.length() == 0 ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public Cursor query(MechanoidContentProvider provider, Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = provider.getOpenHelper().getReadableDatabase();
		return db.query(tableName, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(MechanoidContentProvider provider, Uri uri, ContentValues values) {
		if (forUrisWithId) {
			throw new UnsupportedOperationException("insert on item uri " + uri);
		}
		long id = provider.getOpenHelper().getWritableDatabase().insertOrThrow(tableName, null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(MechanoidContentProvider provider, Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return provider.getOpenHelper().getWritableDatabase().update(tableName, values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(MechanoidContentProvider provider, Uri uri, String selection, String[] selectionArgs) {
		return provider.getOpenHelper().getWritableDatabase().delete(tableName, where(uri, selection), selectionArgs);
	}
}
