/*
 * Maps each cursor row to a ChargingtimerRecord through ChargingtimerRecord.fromCursor. It reports
 * the record's columns array, not a projection field, as the columns to select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingtimerRecord}s of cursor rows.
 */
public class ChargingtimerRecordFactory extends c<ChargingtimerRecord> {

	@Override
	public ChargingtimerRecord create(Cursor cursor) {
		return ChargingtimerRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingtimerRecord.columns;
	}
}
