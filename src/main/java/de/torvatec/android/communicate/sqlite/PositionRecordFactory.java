/*
 * Creates PositionRecord objects of cursor rows and supplies the projection used when querying
 * them.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PositionRecord}s of cursor rows.
 */
public class PositionRecordFactory extends c<PositionRecord> {

	@Override
	public PositionRecord create(Cursor cursor) {
		return PositionRecord.fromCursor(cursor);
	}

	/**
	 * The same static projection array object comes back on each call.
	 */
	@Override
	public String[] getProjection() {
		return PositionRecord.projection;
	}
}
