/*
 * Turns each cursor row into a ReceivePushMsgRecord and names the columns its query must select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ReceivePushMsgRecord}s of cursor rows.
 */
public class ReceivePushMsgRecordFactory extends c<ReceivePushMsgRecord> {

	@Override
	public ReceivePushMsgRecord create(Cursor cursor) {
		return ReceivePushMsgRecord.fromCursor(cursor);
	}

	/**
	 * Returns the record's static projection array as it is, not copied.
	 */
	@Override
	public String[] getProjection() {
		return ReceivePushMsgRecord.projection;
	}
}
