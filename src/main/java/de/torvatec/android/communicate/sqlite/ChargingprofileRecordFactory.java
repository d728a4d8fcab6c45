/*
 * Maps each cursor row to a ChargingprofileRecord through ChargingprofileRecord.fromCursor. It
 * reports the record's columns array, not a projection field, as the columns to select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingprofileRecord}s of cursor rows.
 */
public class ChargingprofileRecordFactory extends c<ChargingprofileRecord> {

	@Override
	public ChargingprofileRecord create(Cursor cursor) {
		return ChargingprofileRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingprofileRecord.columns;
	}
}
