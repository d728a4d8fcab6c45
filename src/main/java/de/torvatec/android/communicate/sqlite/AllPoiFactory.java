/*
 * Maps each cursor row to an AllPoiRecord through AllPoiRecord.fromCursor, and offers
 * AllPoiRecord.projection as the column list a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link AllPoiRecord}s of cursor rows.
 */
public class AllPoiFactory extends c<AllPoiRecord> {

	@Override
	public AllPoiRecord create(Cursor cursor) {
		return AllPoiRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return AllPoiRecord.projection;
	}
}
