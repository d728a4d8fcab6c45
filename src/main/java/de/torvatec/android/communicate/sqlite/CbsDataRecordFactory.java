/*
 * Maps each cursor row to a CbsDataRecord through CbsDataRecord.fromCursor, and offers
 * CbsDataRecord.projection as the columns a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link CbsDataRecord}s of cursor rows.
 */
public class CbsDataRecordFactory extends c<CbsDataRecord> {

	@Override
	public CbsDataRecord create(Cursor cursor) {
		return CbsDataRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return CbsDataRecord.projection;
	}
}
