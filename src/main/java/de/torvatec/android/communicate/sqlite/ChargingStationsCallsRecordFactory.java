/*
 * Maps each cursor row to a ChargingStationsCallsRecord through fromCursor. Its projection is the
 * record's columns array, not a field named projection as in several other factories.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingStationsCallsRecord}s of cursor rows.
 */
public class ChargingStationsCallsRecordFactory extends c<ChargingStationsCallsRecord> {

	@Override
	public ChargingStationsCallsRecord create(Cursor cursor) {
		return ChargingStationsCallsRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingStationsCallsRecord.columns;
	}
}
