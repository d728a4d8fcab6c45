/*
 * Makes PaymentMethodsRecord objects of cursor rows and names the columns a query must fetch.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link PaymentMethodsRecord}s of cursor rows.
 */
public class PaymentMethodsRecordFactory extends c<PaymentMethodsRecord> {

	@Override
	public PaymentMethodsRecord create(Cursor cursor) {
		return PaymentMethodsRecord.fromCursor(cursor);
	}

	/**
	 * Returns the record's static projection array itself on every call.
	 */
	@Override
	public String[] getProjection() {
		return PaymentMethodsRecord.projection;
	}
}
