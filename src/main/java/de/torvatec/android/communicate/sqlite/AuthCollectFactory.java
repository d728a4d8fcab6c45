/*
 * Maps each cursor row to an AuthCollectRecord through AuthCollectRecord.fromCursor, and offers
 * AuthCollectRecord.projection as the columns a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link AuthCollectRecord}s of cursor rows.
 */
public class AuthCollectFactory extends c<AuthCollectRecord> {

	@Override
	public AuthCollectRecord create(Cursor cursor) {
		return AuthCollectRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return AuthCollectRecord.projection;
	}
}
