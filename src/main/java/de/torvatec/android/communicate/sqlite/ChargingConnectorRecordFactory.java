/*
 * Maps each cursor row to a ChargingConnectorRecord through ChargingConnectorRecord.fromCursor,
 * and offers ChargingConnectorRecord.projection as the columns a query on chargingConnector should
 * select.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.c;

/**
 * Makes {@link ChargingConnectorRecord}s of cursor rows.
 */
public class ChargingConnectorRecordFactory extends c<ChargingConnectorRecord> {

	@Override
	public ChargingConnectorRecord create(Cursor cursor) {
		return ChargingConnectorRecord.fromCursor(cursor);
	}

	@Override
	public String[] getProjection() {
		return ChargingConnectorRecord.projection;
	}
}
