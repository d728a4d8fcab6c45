/*
 * Turns each cursor row into a VehicleRecord through VehicleRecord.fromCursor, and hands out
 * VehicleRecord.columnNames as the projection to query with.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link VehicleRecord}s of cursor rows.
 */
public class VehicleRecordFactory extends c<VehicleRecord> {

	@Override
	public VehicleRecord create(Cursor cursor) {
		return VehicleRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return VehicleRecord.columnNames;
	}
}
