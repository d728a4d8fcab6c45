/*
 * Builds an OperatorCollectRecord of each cursor row and names the columns to select for it.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link OperatorCollectRecord}s of cursor rows.
 */
public class OperatorCollectRecordFactory extends c<OperatorCollectRecord> {

	@Override
	public OperatorCollectRecord create(Cursor cursor) {
		return OperatorCollectRecord.fromCursor(cursor);
	}

	/**
	 * This record keeps its column list in a static field named projection, returned as it is.
	 */
	@Override
	public String[] getProjection() {
		return OperatorCollectRecord.projection;
	}
}
