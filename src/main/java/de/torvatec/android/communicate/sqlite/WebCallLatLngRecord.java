/*
 * Holds one WebCallLatLng row and tracks which of its five value fields were set since the last
 * reset. Each setter stores a value and raises its flag; c() copies only flagged fields into a
 * table builder, so unset fields are left out; a(boolean) raises or clears all five flags
 * together. fromCursor reads a row through the setters, then clears the flags, so a freshly loaded
 * record reports no changed fields until a setter runs again.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;

import com.robotoworks.mechanoid.db.a;
import com.robotoworks.mechanoid.db.b;
import com.robotoworks.mechanoid.db.c;

/**
 * A position where a web service (charging stations, bikes) was called, with the time of the call and its distance
 * to the current position; used to skip calls near a recent one.
 */
public class WebCallLatLngRecord extends b {

	/**
	 * These positions are the cursor indexes a(Cursor) reads: 0 _id, 1 lat, 2 lon, 3
	 * distance2current, 4 requested, 5 callType; reordering this array without changing those
	 * reads mixes the fields up.
	 */
	public static String[] columns = { "_id", "lat", "lon", "distance2current", "requested", "callType" };

	private static c<WebCallLatLngRecord> factory = new c<WebCallLatLngRecord>() {
		@Override
		public WebCallLatLngRecord create(Cursor cursor) {
			return fromCursor(cursor);
		}

		@Override
		public String[] getProjection() {
			return columns;
		}
	};

	public static c<WebCallLatLngRecord> getFactory() {
		return factory;
	}

	private double latitude;
	private double longitude;
	/**
	 * A long, so a fractional distance has to be rounded or cut by the caller before
	 * setDistance2current.
	 */
	private long distance2current;
	private long requested;
	private String callType;
	private boolean latitudeSet;
	private boolean longitudeSet;
	private boolean distance2currentSet;
	private boolean requestedSet;
	private boolean callTypeSet;

	public WebCallLatLngRecord() {
		super(OperationLogTable.WebCallLatLng.CONTENT_URI);
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		latitudeSet = true;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		longitudeSet = true;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setDistance2current(long distance2current) {
		this.distance2current = distance2current;
		distance2currentSet = true;
	}

	public void setRequested(long requested) {
		this.requested = requested;
		requestedSet = true;
	}

	public void setCallType(String callType) {
		this.callType = callType;
		callTypeSet = true;
	}

	@Override
	protected String[] b() {
		return columns;
	}

	@Override
	protected a c() {
		OperationLogTable.WebCallLatLng.Builder builder = OperationLogTable.WebCallLatLng.newBuilder();
		if (latitudeSet) {
			builder.setLatitude(latitude);
		}
		if (longitudeSet) {
			builder.setLongitude(longitude);
		}
		if (distance2currentSet) {
			builder.setDistance2current(distance2current);
		}
		if (requestedSet) {
			builder.setRequested(requested);
		}
		if (callTypeSet) {
			builder.setCallType(callType);
		}
		return builder;
	}

	@Override
	public void a(boolean dirty) {
		latitudeSet = dirty;
		longitudeSet = dirty;
		distance2currentSet = dirty;
		requestedSet = dirty;
		callTypeSet = dirty;
	}

	@Override
	protected void a(Cursor cursor) {
		a(cursor.getLong(0));
		setLatitude(cursor.getDouble(1));
		setLongitude(cursor.getDouble(2));
		setDistance2current(cursor.getLong(3));
		setRequested(cursor.getLong(4));
		setCallType(cursor.getString(5));
	}

	public static WebCallLatLngRecord fromCursor(Cursor cursor) {
		WebCallLatLngRecord item = new WebCallLatLngRecord();
		item.a(cursor);
		// Needed because the setters called while reading raised every flag; without this, all
		// fields of a loaded record would count as set.
		item.a(false);
		return item;
	}
}
