/*
 * Creates OperationLogRecord objects of cursor rows and supplies the projection used when querying
 * them.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link OperationLogRecord}s of cursor rows.
 */
public class OperationLogRecordFactory extends c<OperationLogRecord> {

	@Override
	public OperationLogRecord create(Cursor cursor) {
		return OperationLogRecord.fromCursor(cursor);
	}

	/**
	 * Returns the static columns array of OperationLogRecord itself, so changing it would affect
	 * later queries.
	 */
	@Override
	public String[] getProjection() {
		return OperationLogRecord.columns;
	}
}
