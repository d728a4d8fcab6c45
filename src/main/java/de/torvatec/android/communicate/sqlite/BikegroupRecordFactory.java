/*
 * Maps each cursor row to a BikegroupRecord through BikegroupRecord.fromCursor, and offers
 * BikegroupRecord.projection as the columns a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link BikegroupRecord}s of cursor rows.
 */
public class BikegroupRecordFactory extends c<BikegroupRecord> {

	@Override
	public BikegroupRecord create(Cursor cursor) {
		return BikegroupRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return BikegroupRecord.projection;
	}
}
