/*
 * Holds one vehicleStatus row (vin and updated time) and tracks which fields were set since the
 * last reset. Each setter stores its value and raises a flag; c() copies only the flagged fields
 * into a table builder; a(boolean) raises or clears both flags at once. fromCursor reads a row
 * through the setters, then clears the flags, so a record just loaded carries no changed fields.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.a;
import com.robotoworks.mechanoid.db.b;
import com.robotoworks.mechanoid.db.c;

/**
 * Row of the vehicleStatus table: when the status of a vehicle was last stored.
 */
public class VehicleStatusRecord extends b {

	/**
	 * Order matters: a(Cursor) reads by position, 0 _id, 1 vin, 2 updated, from a cursor made with
	 * this projection.
	 */
	public static String[] columns = { "_id", "vin", "updated" };

	private static c<VehicleStatusRecord> factory = new c<VehicleStatusRecord>() {
		@Override
		public VehicleStatusRecord create(Cursor cursor) {
			return fromCursor(cursor);
		}

		@Override
		public String[] getProjection() {
			return columns;
		}
	};

	public static c<VehicleStatusRecord> getFactory() {
		return factory;
	}

	private String vin;
	private long updated;
	private boolean vinSet;
	private boolean updatedSet;

	public VehicleStatusRecord() {
		super(OperationLogTable.VehicleStatusTable.CONTENT_URI);
	}

	public void setVin(String vin) {
		this.vin = vin;
		vinSet = true;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
		updatedSet = true;
	}

	@Override
	protected String[] b() {
		return columns;
	}

	@Override
	protected a c() {
		OperationLogTable.VehicleStatusTable.Builder builder = OperationLogTable.VehicleStatusTable.newBuilder();
		if (vinSet) {
			builder.setVin(vin);
		}
		if (updatedSet) {
			builder.setUpdated(updated);
		}
		return builder;
	}

	@Override
	public void a(boolean dirty) {
		vinSet = dirty;
		updatedSet = dirty;
	}

	@Override
	protected void a(Cursor cursor) {
		a(cursor.getLong(0));
		setVin(cursor.getString(1));
		setUpdated(cursor.getLong(2));
	}

	public static VehicleStatusRecord fromCursor(Cursor cursor) {
		VehicleStatusRecord item = new VehicleStatusRecord();
		item.a(cursor);
		item.a(false);
		return item;
	}
}
