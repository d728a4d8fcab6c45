/*
 * Turns each cursor row into a PlugCollectMissingRecord and supplies the columns its query should
 * select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PlugCollectMissingRecord}s of cursor rows.
 */
public class PlugCollectMissingRecordFactory extends c<PlugCollectMissingRecord> {

	@Override
	public PlugCollectMissingRecord create(Cursor cursor) {
		return PlugCollectMissingRecord.fromCursor(cursor);
	}

	/**
	 * Hands out the record's static projection array, not a copy of it.
	 */
	@Override
	public String[] getProjection() {
		return PlugCollectMissingRecord.projection;
	}
}
