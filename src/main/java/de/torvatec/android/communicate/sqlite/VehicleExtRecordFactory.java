/*
 * Makes VehicleExtRecord objects of cursor rows and supplies the columns to fetch for them.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link VehicleExtRecord}s of cursor rows.
 */
public class VehicleExtRecordFactory extends c<VehicleExtRecord> {

	@Override
	public VehicleExtRecord create(Cursor cursor) {
		return VehicleExtRecord.fromCursor(cursor);
	}

	/**
	 * This record names its static column array columnNames; that same array is returned.
	 */
	@Override
	public String[] getProjection() {
		return VehicleExtRecord.columnNames;
	}
}
