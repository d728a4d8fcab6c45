/*
 * Makes LoginRecord objects of cursor rows and tells which columns such a query must select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link LoginRecord}s of cursor rows.
 */
public class LoginRecordFactory extends c<LoginRecord> {

	@Override
	public LoginRecord create(Cursor cursor) {
		return LoginRecord.fromCursor(cursor);
	}

	/**
	 * The same static columns array object is returned on each call.
	 */
	@Override
	public String[] getProjection() {
		return LoginRecord.columns;
	}
}
