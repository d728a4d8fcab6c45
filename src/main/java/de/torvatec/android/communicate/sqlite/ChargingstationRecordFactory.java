/*
 * Maps each cursor row to a ChargingstationRecord through ChargingstationRecord.fromCursor. It
 * reports the record's columns array, not a projection field, as the columns to select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingstationRecord}s of cursor rows.
 */
public class ChargingstationRecordFactory extends c<ChargingstationRecord> {

	@Override
	public ChargingstationRecord create(Cursor cursor) {
		return ChargingstationRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingstationRecord.columns;
	}
}
