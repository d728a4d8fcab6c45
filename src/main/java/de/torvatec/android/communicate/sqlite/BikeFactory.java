/*
 * Maps each cursor row to a BikeRecord through BikeRecord.fromCursor, and offers
 * BikeRecord.projection as the column list a query should select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link BikeRecord}s of cursor rows.
 */
public class BikeFactory extends c<BikeRecord> {

	@Override
	public BikeRecord create(Cursor cursor) {
		return BikeRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return BikeRecord.projection;
	}
}
