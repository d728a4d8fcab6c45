/*
 * Turns cursor rows into LocalSearchQueryRecord objects and names the columns a query for them
 * should fetch.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link LocalSearchQueryRecord}s of cursor rows.
 */
public class LocalSearchQueryRecordFactory extends c<LocalSearchQueryRecord> {

	@Override
	public LocalSearchQueryRecord create(Cursor cursor) {
		return LocalSearchQueryRecord.fromCursor(cursor);
	}

	/**
	 * Hands back the record's static columns array itself, not a copy.
	 */
	@Override
	public String[] getProjection() {
		return LocalSearchQueryRecord.columns;
	}
}
