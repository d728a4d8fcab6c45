/*
 * Holds one row of the profile table: a vin, two on/off switches and two charge-window times, each
 * field paired with a flag that its setter raises. c() copies only flagged fields into a
 * ProfileTable.Builder. fromCursor loads every column by position and then clears all flags, so
 * later setter calls alone decide what the builder receives. The same fields and flags go to and
 * from an Android Parcel in a fixed order, with booleans carried as ints.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;
import com.robotoworks.mechanoid.db.b;
import com.robotoworks.mechanoid.db.c;

import de.torvatec.android.communicate.sqlite.CommunicateContract.ProfileTable;

public class ChargingprofileRecord extends b implements Parcelable {

	/**
	 * One factory instance is kept statically and handed out by getFactory.
	 */
	private static c<ChargingprofileRecord> factory = new ChargingprofileRecordFactory();

	public static c<ChargingprofileRecord> getFactory() {
		return factory;
	}

	public static final Parcelable.Creator<ChargingprofileRecord> CREATOR = new Parcelable.Creator<ChargingprofileRecord>() {
		public ChargingprofileRecord createFromParcel(Parcel in) {
			return new ChargingprofileRecord(in);
		}

		public ChargingprofileRecord[] newArray(int size) {
			return new ChargingprofileRecord[size];
		}
	};

	/**
	 * a(Cursor) reads these columns by index, so reordering them breaks loading. "_id" is index 0,
	 * "vin" is 1 and "prefChargeWindowEndTime" is 5.
	 */
	public static String[] columns = {
        "_id",
        "vin",
        "climatizationEnabled",
        "prefChargeWindowEnabled",
        "prefChargeWindowStartTime",
        "prefChargeWindowEndTime",
		};

	@Override
	protected String[] b() {
		return columns;
	}

	/* declare fields */
	private String vin;
	/**
	 * A field's flag is true only after its setter ran or a(true) was called, and c() skips every
	 * field whose flag is false.
	 */
	private boolean vinSet;
	private boolean climatizationEnabled;
	private boolean climatizationEnabledSet;
	private boolean prefChargeWindowEnabled;
	private boolean prefChargeWindowEnabledSet;
	private String prefChargeWindowStartTime;
	private boolean prefChargeWindowStartTimeSet;
	private String prefChargeWindowEndTime;
	private boolean prefChargeWindowEndTimeSet;
	

	/* declare field setters */
	public void setVin(String newVin) {
		this.vin = newVin;
		this.vinSet = true;
	}
	

	public void setClimatizationEnabled(boolean newClimatizationEnabled) {
		this.climatizationEnabled = newClimatizationEnabled;
		this.climatizationEnabledSet = true;
	}
	

	public void setPrefChargeWindowEnabled(boolean newPrefChargeWindowEnabled) {
		this.prefChargeWindowEnabled = newPrefChargeWindowEnabled;
		this.prefChargeWindowEnabledSet = true;
	}
	

	public void setPrefChargeWindowStartTime(String newPrefChargeWindowStartTime) {
		this.prefChargeWindowStartTime = newPrefChargeWindowStartTime;
		this.prefChargeWindowStartTimeSet = true;
	}
	

	public void setPrefChargeWindowEndTime(String newPrefChargeWindowEndTime) {
		this.prefChargeWindowEndTime = newPrefChargeWindowEndTime;
		this.prefChargeWindowEndTimeSet = true;
	}
	

	/* constructors */
	public ChargingprofileRecord() {
		super(ProfileTable.CONTENT_URI);
	}

	ChargingprofileRecord(Parcel in) {
		super(ProfileTable.CONTENT_URI);

		// This first reads back the long that writeToParcel wrote from a(). The fields must follow
		// in exactly the order they were written.
		this.a(in.readLong());
		/* read fields parcel */
		this.vin = in.readString();
		// Booleans travel as ints. writeToParcel writes 1 for true and 0 for false, and any
		// positive int reads back as true.
		this.climatizationEnabled = in.readInt() > 0;
		this.prefChargeWindowEnabled = in.readInt() > 0;
		this.prefChargeWindowStartTime = in.readString();
		this.prefChargeWindowEndTime = in.readString();
		
		/* read set values booleans */

		boolean[] booleans;
		
		// The array must have length 5, the same as the written flag array, or
		// Parcel.readBooleanArray throws. booleans[0] belongs to vin and booleans[4] to
		// prefChargeWindowEndTime.
		booleans = new boolean[5];
		in.readBooleanArray(booleans);
		
		this.vinSet = booleans[0];
		this.climatizationEnabledSet = booleans[1];
		this.prefChargeWindowEnabledSet = booleans[2];
		this.prefChargeWindowStartTimeSet = booleans[3];
		this.prefChargeWindowEndTimeSet = booleans[4];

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
		out.writeString(this.vin);
		out.writeInt(this.climatizationEnabled ? 1 : 0);
		out.writeInt(this.prefChargeWindowEnabled ? 1 : 0);
		out.writeString(this.prefChargeWindowStartTime);
		out.writeString(this.prefChargeWindowEndTime);
		
		/* write set values booleans to parcel */
		out.writeBooleanArray(new boolean[] {
			this.vinSet,
			this.climatizationEnabledSet,
			this.prefChargeWindowEnabledSet,
			this.prefChargeWindowStartTimeSet,
			this.prefChargeWindowEndTimeSet
		});

	}

	@Override
	protected a c() {

		ProfileTable.Builder builder = ProfileTable.newBuilder();
		
		// Gating on the flags keeps unassigned fields out of the builder. If only setVin ran after
		// a load, just the vin reaches it.
		if (this.vinSet) {
			builder.setVin(this.vin);
		}
		if (this.climatizationEnabledSet) {
			builder.setClimatizationEnabled(this.climatizationEnabled);
		}
		if (this.prefChargeWindowEnabledSet) {
			builder.setPrefChargeWindowEnabled(this.prefChargeWindowEnabled);
		}
		if (this.prefChargeWindowStartTimeSet) {
			builder.setPrefChargeWindowStartTime(this.prefChargeWindowStartTime);
		}
		if (this.prefChargeWindowEndTimeSet) {
			builder.setPrefChargeWindowEndTime(this.prefChargeWindowEndTime);
		}
		
		return builder;
	}
	
	@Override
	public void a(boolean mark) {
		this.vinSet = mark;
		this.climatizationEnabledSet = mark;
		this.prefChargeWindowEnabledSet = mark;
		this.prefChargeWindowStartTimeSet = mark;
		this.prefChargeWindowEndTimeSet = mark;

	}

	@Override
	protected void a(Cursor c) {
		this.a(c.getLong(0));
		setVin(c.getString(1));
		// SQLite holds these switches as integers. A stored 1 becomes true, while 0 or a negative
		// value becomes false.
		setClimatizationEnabled(c.getInt(2) > 0);
		setPrefChargeWindowEnabled(c.getInt(3) > 0);
		setPrefChargeWindowStartTime(c.getString(4));
		setPrefChargeWindowEndTime(c.getString(5));
	}
	
	public static ChargingprofileRecord fromCursor(Cursor c) {
		ChargingprofileRecord r = new ChargingprofileRecord();
		r.a(c);
		// The setters above raised all five flags. Clearing them marks the loaded row as
		// unchanged, so c() then yields an empty builder until a setter runs.
		r.a(false);
		return r;
	}
}
