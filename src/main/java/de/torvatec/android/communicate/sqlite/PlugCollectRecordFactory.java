/*
 * Creates PlugCollectRecord objects of cursor rows and names the projection their queries use.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PlugCollectRecord}s of cursor rows.
 */
public class PlugCollectRecordFactory extends c<PlugCollectRecord> {

	@Override
	public PlugCollectRecord create(Cursor cursor) {
		return PlugCollectRecord.fromCursor(cursor);
	}

	/**
	 * Returns the same static projection array object each time.
	 */
	@Override
	public String[] getProjection() {
		return PlugCollectRecord.projection;
	}
}
