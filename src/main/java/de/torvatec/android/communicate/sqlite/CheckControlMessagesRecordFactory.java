/*
 * Maps each cursor row to a CheckControlMessagesRecord through
 * CheckControlMessagesRecord.fromCursor. It reports the record's columns array, not a projection
 * field, as the columns a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link CheckControlMessagesRecord}s of cursor rows.
 */
public class CheckControlMessagesRecordFactory extends c<CheckControlMessagesRecord> {

	@Override
	public CheckControlMessagesRecord create(Cursor cursor) {
		return CheckControlMessagesRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return CheckControlMessagesRecord.columns;
	}
}
