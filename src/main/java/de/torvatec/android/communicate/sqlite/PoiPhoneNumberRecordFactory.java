/*
 * Builds a PoiPhoneNumberRecord of each cursor row and gives the columns such a query must fetch.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PoiPhoneNumberRecord}s of cursor rows.
 */
public class PoiPhoneNumberRecordFactory extends c<PoiPhoneNumberRecord> {

	@Override
	public PoiPhoneNumberRecord create(Cursor cursor) {
		return PoiPhoneNumberRecord.fromCursor(cursor);
	}

	/**
	 * The record's static projection array is returned as it is.
	 */
	@Override
	public String[] getProjection() {
		return PoiPhoneNumberRecord.projection;
	}
}
