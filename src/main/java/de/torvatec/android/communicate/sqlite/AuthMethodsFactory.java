/*
 * Maps each cursor row to an AuthMethodsRecord through AuthMethodsRecord.fromCursor, and offers
 * AuthMethodsRecord.projection as the columns a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link AuthMethodsRecord}s of cursor rows.
 */
public class AuthMethodsFactory extends c<AuthMethodsRecord> {

	@Override
	public AuthMethodsRecord create(Cursor cursor) {
		return AuthMethodsRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return AuthMethodsRecord.projection;
	}
}
