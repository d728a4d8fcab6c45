/*
 * Creates PaymentCollectRecord objects of cursor rows and gives the projection their queries use.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PaymentCollectRecord}s of cursor rows.
 */
public class PaymentCollectRecordFactory extends c<PaymentCollectRecord> {

	@Override
	public PaymentCollectRecord create(Cursor cursor) {
		return PaymentCollectRecord.fromCursor(cursor);
	}

	/**
	 * The record's static projection array is returned as it is, not copied.
	 */
	@Override
	public String[] getProjection() {
		return PaymentCollectRecord.projection;
	}
}
