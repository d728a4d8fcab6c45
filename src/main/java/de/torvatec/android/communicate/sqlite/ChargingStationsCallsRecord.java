/*
 * Holds one row of the calls table as five fields (latitude, longitude, distance2current,
 * requested, callType), each paired with a flag that its setter raises. c() reads those flags and
 * copies only flagged fields into a CallsTable.Builder. fromCursor fills every field by column
 * position and then clears all flags, so only fields changed afterwards reach the builder. Values
 * and flags are written to an Android Parcel and read back in one fixed order.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;
import com.robotoworks.mechanoid.db.b;
import com.robotoworks.mechanoid.db.c;

import de.torvatec.android.communicate.sqlite.CommunicateContract.CallsTable;

public class ChargingStationsCallsRecord extends b implements Parcelable {

	/**
	 * A single factory instance is held statically and returned to every caller of getFactory.
	 */
	private static c<ChargingStationsCallsRecord> factory = new ChargingStationsCallsRecordFactory();

	public static c<ChargingStationsCallsRecord> getFactory() {
		return factory;
	}

	public static final Parcelable.Creator<ChargingStationsCallsRecord> CREATOR = new Parcelable.Creator<ChargingStationsCallsRecord>() {
		public ChargingStationsCallsRecord createFromParcel(Parcel in) {
			return new ChargingStationsCallsRecord(in);
		}

		public ChargingStationsCallsRecord[] newArray(int size) {
			return new ChargingStationsCallsRecord[size];
		}
	};

	/**
	 * a(Cursor) reads by position, so the order here is binding: "_id" must stay at index 0 and
	 * "callType" at index 5. b() returns this same array.
	 */
	public static String[] columns = {
        "_id",
        "lat",
        "lon",
        "distance2current",
        "requested",
        "callType",
		};

	@Override
	protected String[] b() {
		return columns;
	}

	/* declare fields */
	private double latitude;
	/**
	 * Each xxxSet flag records whether its field was assigned. c() copies a field into the builder
	 * only when its flag is true.
	 */
	private boolean latitudeSet;
	private double longitude;
	private boolean longitudeSet;
	private long distance2current;
	private boolean distance2currentSet;
	private long requested;
	private boolean requestedSet;
	private String callType;
	private boolean callTypeSet;
	

	/* declare field setters */
	public void setLatitude(double newLatitude) {
		this.latitude = newLatitude;
		this.latitudeSet = true;
	}
	

	public void setLongitude(double newLongitude) {
		this.longitude = newLongitude;
		this.longitudeSet = true;
	}
	

	public void setDistance2current(long newDistance2current) {
		this.distance2current = newDistance2current;
		this.distance2currentSet = true;
	}
	

	public void setRequested(long newRequested) {
		this.requested = newRequested;
		this.requestedSet = true;
	}
	

	public void setCallType(String newCallType) {
		this.callType = newCallType;
		this.callTypeSet = true;
	}
	

	/* constructors */
	public ChargingStationsCallsRecord() {
		super(CallsTable.CONTENT_URI);
	}

	ChargingStationsCallsRecord(Parcel in) {
		super(CallsTable.CONTENT_URI);

		// The leading long is the value writeToParcel took from a(). It must be read before the
		// fields because a Parcel is read strictly in write order.
		this.a(in.readLong());
		/* read fields parcel */
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.distance2current = in.readLong();
		this.requested = in.readLong();
		this.callType = in.readString();
		
		/* read set values booleans */

		boolean[] booleans;
		
		// The length 5 must equal the length of the array that writeToParcel writes, because
		// Parcel.readBooleanArray throws when the stored length differs. Index i restores the flag
		// of the i-th field in write order.
		booleans = new boolean[5];
		in.readBooleanArray(booleans);
		
		this.latitudeSet = booleans[0];
		this.longitudeSet = booleans[1];
		this.distance2currentSet = booleans[2];
		this.requestedSet = booleans[3];
		this.callTypeSet = booleans[4];

	}

	/* parcable */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		/* write fields to parcel */
		out.writeLong(this.a());
		out.writeDouble(this.latitude);
		out.writeDouble(this.longitude);
		out.writeLong(this.distance2current);
		out.writeLong(this.requested);
		out.writeString(this.callType);
		
		/* write set values booleans to parcel */
		out.writeBooleanArray(new boolean[] {
			this.latitudeSet,
			this.longitudeSet,
			this.distance2currentSet,
			this.requestedSet,
			this.callTypeSet
		});

	}

	@Override
	protected a c() {

		CallsTable.Builder builder = CallsTable.newBuilder();
		
		// Unflagged fields are left out. A record fresh from fromCursor with no later setter calls
		// therefore yields an empty builder.
		if (this.latitudeSet) {
			builder.setLatitude(this.latitude);
		}
		if (this.longitudeSet) {
			builder.setLongitude(this.longitude);
		}
		if (this.distance2currentSet) {
			builder.setDistance2current(this.distance2current);
		}
		if (this.requestedSet) {
			builder.setRequested(this.requested);
		}
		if (this.callTypeSet) {
			builder.setCallType(this.callType);
		}
		
		return builder;
	}
	
	@Override
	public void a(boolean mark) {
		this.latitudeSet = mark;
		this.longitudeSet = mark;
		this.distance2currentSet = mark;
		this.requestedSet = mark;
		this.callTypeSet = mark;

	}

	@Override
	protected void a(Cursor c) {
		// Each setter also raises its flag, so after this method all five flags are true until
		// a(false) clears them.
		this.a(c.getLong(0));
		setLatitude(c.getDouble(1));
		setLongitude(c.getDouble(2));
		setDistance2current(c.getLong(3));
		setRequested(c.getLong(4));
		setCallType(c.getString(5));
	}
	
	public static ChargingStationsCallsRecord fromCursor(Cursor c) {
		ChargingStationsCallsRecord r = new ChargingStationsCallsRecord();
		r.a(c);
		// Clearing the flags makes the loaded values count as unchanged. For example, calling
		// setCallType afterwards leaves only callType flagged for c().
		r.a(false);
		return r;
	}
}
