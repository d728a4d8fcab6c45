/*
 * Makes PoiRecord objects of cursor rows and names the columns to query.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PoiRecord}s of cursor rows.
 */
public class PoiRecordFactory extends c<PoiRecord> {

	@Override
	public PoiRecord create(Cursor cursor) {
		return PoiRecord.fromCursor(cursor);
	}

	/**
	 * Returns PoiRecord's static projection array itself, not a copy.
	 */
	@Override
	public String[] getProjection() {
		return PoiRecord.projection;
	}
}
