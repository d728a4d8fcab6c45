/*
 * Maps each cursor row to a ChargingSmallRecord through ChargingSmallRecord.fromCursor, and offers
 * ChargingSmallRecord.projection as the columns a query on the chargingSmall view should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingSmallRecord}s of cursor rows.
 */
public class ChargingSmallRecordFactory extends c<ChargingSmallRecord> {

	@Override
	public ChargingSmallRecord create(Cursor cursor) {
		return ChargingSmallRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingSmallRecord.projection;
	}
}
