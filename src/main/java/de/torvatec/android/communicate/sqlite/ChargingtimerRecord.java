/*
 * Holds one charging-timer row in which every column has a value field and a companion flag that
 * its setter raises. c() copies only the flagged columns into a table builder. fromCursor loads
 * every column through the setters and then clears all flags with a(false), so a freshly read
 * record contributes nothing to c() until something is set again. The Parcel constructor and
 * writeToParcel move values and flags in one fixed order, and a(Cursor) reads columns by position
 * in the order of columns.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class ChargingtimerRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

	private static com.robotoworks.mechanoid.db.c<ChargingtimerRecord> factory = new ChargingtimerRecordFactory();

	public static final Parcelable.Creator<ChargingtimerRecord> CREATOR = new ChargingtimerRecordCreator();

	public static com.robotoworks.mechanoid.db.c<ChargingtimerRecord> getFactory() {
		return ChargingtimerRecord.factory;
	}

	/**
	 * Position matters here: a(Cursor) reads index 0 as the id and indexes 1 to 6 as vin through
	 * changed, so this order and the setter calls there must change together.
	 */
	public static String[] columns = new String[] { "_id", "vin", "type",
			"departureTime", "weekdays", "timerEnabled", "changed" };

	@Override
	protected String[] b() {
		return ChargingtimerRecord.columns;
	}

	private String vin;

	/**
	 * Becomes true once setVin is called, even with null; c() passes vin on only when this flag is
	 * set, and every other field follows the same pattern.
	 */
	private boolean vinSet;

	public void setVin(final String value) {
		vin = value;
		vinSet = true;
	}

	private String type;

	private boolean typeSet;

	public void setType(final String value) {
		type = value;
		typeSet = true;
	}

	private String departureTime;

	private boolean departureTimeSet;

	public void setDepartureTime(final String value) {
		departureTime = value;
		departureTimeSet = true;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	private String weekdays;

	private boolean weekdaysSet;

	public void setWeekdays(final String value) {
		weekdays = value;
		weekdaysSet = true;
	}

	private boolean timerEnabled;

	private boolean timerEnabledSet;

	public void setTimerEnabled(final boolean value) {
		timerEnabled = value;
		timerEnabledSet = true;
	}

	public boolean isTimerEnabled() {
		return timerEnabled;
	}

	private boolean changed;

	private boolean changedSet;

	public void setChanged(final boolean value) {
		changed = value;
		changedSet = true;
	}

	public ChargingtimerRecord() {
		super(OperationLogTable.ChargingtimerTable.CONTENT_URI);
	}

	/**
	 * Reads in exactly the order writeToParcel writes: the value from a(), the four strings, the
	 * two ints, then the flag array.
	 */
	ChargingtimerRecord(final Parcel in) {
		super(OperationLogTable.ChargingtimerTable.CONTENT_URI);
		a(in.readLong());

		vin = in.readString();

		type = in.readString();

		departureTime = in.readString();

		weekdays = in.readString();

		// Booleans travel as 1 or 0, and any positive int reads back as true.
		timerEnabled = in.readInt() > 0;

		changed = in.readInt() > 0;

		// The length must equal the six flags that were written, or Parcel rejects the read; index
		// order mirrors the array built in writeToParcel.
		final boolean[] flags = new boolean[6];
		in.readBooleanArray(flags);

		vinSet = flags[0];
		typeSet = flags[1];
		departureTimeSet = flags[2];
		weekdaysSet = flags[3];
		timerEnabledSet = flags[4];
		changedSet = flags[5];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(a());

		dest.writeString(vin);

		dest.writeString(type);

		dest.writeString(departureTime);

		dest.writeString(weekdays);

		dest.writeInt(timerEnabled ? 1 : 0);

		dest.writeInt(changed ? 1 : 0);

		dest.writeBooleanArray(new boolean[] { vinSet, typeSet,
				departureTimeSet, weekdaysSet, timerEnabledSet, changedSet });
	}

	/**
	 * A field whose flag is down is left out of the builder entirely rather than written as null
	 * or false.
	 */
	@Override
	protected a c() {
		final OperationLogTable.ChargingtimerTable.Builder result = OperationLogTable.ChargingtimerTable
				.builder();
		if (vinSet) {
			result.setVin(vin);
		}

		if (typeSet) {
			result.setType(type);
		}

		if (departureTimeSet) {
			result.setDepartureTime(departureTime);
		}

		if (weekdaysSet) {
			result.setWeekdays(weekdays);
		}

		if (timerEnabledSet) {
			result.setTimerEnabled(timerEnabled);
		}

		if (changedSet) {
			result.setChanged(changed);
		}

		return result;
	}

	/**
	 * Sets or clears all six flags together; passing true would make c() carry every column.
	 */
	@Override
	public void a(final boolean value) {
		vinSet = value;
		typeSet = value;
		departureTimeSet = value;
		weekdaysSet = value;
		timerEnabledSet = value;
		changedSet = value;
	}

	@Override
	protected void a(final Cursor cursor) {
		int colIndex = 0;
		a(cursor.getLong(colIndex++));

		setVin(cursor.getString(colIndex++));
		setType(cursor.getString(colIndex++));
		setDepartureTime(cursor.getString(colIndex++));
		setWeekdays(cursor.getString(colIndex++));
		// A stored integer above 0 becomes true, so 0 and negative values become false.
		setTimerEnabled(cursor.getInt(colIndex++) > 0);
		setChanged(cursor.getInt(colIndex++) > 0);

	}

	/**
	 * The setters in a(Cursor) raise every flag, so a(false) has to follow it.
	 */
	public static ChargingtimerRecord fromCursor(final Cursor cursor) {
		final ChargingtimerRecord result = new ChargingtimerRecord();
		result.a(cursor);
		result.a(false);
		return result;
	}

}
