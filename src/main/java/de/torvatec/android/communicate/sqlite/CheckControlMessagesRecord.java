/*
 * Models one check-control message row (vin, message id, mileage, short and long description),
 * pairing each field with a flag that its setter raises. Cursor loading goes through the setters
 * by column position, fromCursor then clears the flags, and c() builds only the flagged columns,
 * so a loaded record contributes nothing to c() until fields are set. Parceling writes the value
 * from a(), the five fields and a five-slot flag array, and the Parcel constructor reads them back
 * in that same order.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class CheckControlMessagesRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

	private static com.robotoworks.mechanoid.db.c<CheckControlMessagesRecord> factory = new CheckControlMessagesRecordFactory();

	public static final Parcelable.Creator<CheckControlMessagesRecord> CREATOR = new CheckControlMessagesRecordCreator();

	public static com.robotoworks.mechanoid.db.c<CheckControlMessagesRecord> getFactory() {
		return CheckControlMessagesRecord.factory;
	}

	/**
	 * Index 0 is _id and indexes 1 to 5 follow this list; a(Cursor) relies on that order.
	 */
	public static String[] columns = new String[] {
	"_id",
	"vin",
	"ccmId",
	"ccmMileage",
	"ccmDescriptionShort",
	"ccmDescriptionLong" };

	@Override
	protected String[] b() {
		return CheckControlMessagesRecord.columns;
	}

	private String vin;

	private boolean vinSet;

	public void setVin(final String value) {
		vin = value;
		vinSet = true;
	}

	private long ccmId;

	/**
	 * A separate flag is needed because ccmId is a primitive long: 0 may be a real value, so only
	 * the flag tells whether it was assigned.
	 */
	private boolean ccmIdSet;

	public void setCcmId(final long value) {
		ccmId = value;
		ccmIdSet = true;
	}

	private long ccmMileage;

	private boolean ccmMileageSet;

	public void setCcmMileage(final long value) {
		ccmMileage = value;
		ccmMileageSet = true;
	}

	private String ccmDescriptionShort;

	private boolean ccmDescriptionShortSet;

	public void setCcmDescriptionShort(final String value) {
		ccmDescriptionShort = value;
		ccmDescriptionShortSet = true;
	}

	private String ccmDescriptionLong;

	private boolean ccmDescriptionLongSet;

	public void setCcmDescriptionLong(final String value) {
		ccmDescriptionLong = value;
		ccmDescriptionLongSet = true;
	}

	public CheckControlMessagesRecord() {
		super(OperationLogTable.CheckControlMessagesTable.CONTENT_URI);
	}

	/**
	 * The longs and strings must be read in the order they are written; swapping a readLong and a
	 * readString would shift every later value.
	 */
	CheckControlMessagesRecord(final Parcel in) {
		super(OperationLogTable.CheckControlMessagesTable.CONTENT_URI);
		a(in.readLong());

		vin = in.readString();

		ccmId = in.readLong();

		ccmMileage = in.readLong();

		ccmDescriptionShort = in.readString();

		ccmDescriptionLong = in.readString();

		// Five slots, matching the five flags writeToParcel writes, in the same order.
		final boolean[] flags = new boolean[5];
		in.readBooleanArray(flags);

		vinSet = flags[0];
		ccmIdSet = flags[1];
		ccmMileageSet = flags[2];
		ccmDescriptionShortSet = flags[3];
		ccmDescriptionLongSet = flags[4];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(a());

		dest.writeString(vin);

		dest.writeLong(ccmId);

		dest.writeLong(ccmMileage);

		dest.writeString(ccmDescriptionShort);

		dest.writeString(ccmDescriptionLong);

		dest.writeBooleanArray(new boolean[] { vinSet, ccmIdSet, ccmMileageSet,
				ccmDescriptionShortSet, ccmDescriptionLongSet });
	}

	/**
	 * The builder receives only columns whose flags are raised.
	 */
	@Override
	protected a c() {
		final OperationLogTable.CheckControlMessagesTable.Builder result = OperationLogTable.CheckControlMessagesTable
				.builder();
		if (vinSet) {
			result.setVin(vin);
		}

		if (ccmIdSet) {
			result.setCcmId(ccmId);
		}

		if (ccmMileageSet) {
			result.setCcmMileage(ccmMileage);
		}

		if (ccmDescriptionShortSet) {
			result.setCcmDescriptionShort(ccmDescriptionShort);
		}

		if (ccmDescriptionLongSet) {
			result.setCcmDescriptionLong(ccmDescriptionLong);
		}

		return result;
	}

	/**
	 * fromCursor calls this with false to mark all five columns as unchanged.
	 */
	@Override
	public void a(final boolean value) {
		vinSet = value;
		ccmIdSet = value;
		ccmMileageSet = value;
		ccmDescriptionShortSet = value;
		ccmDescriptionLongSet = value;
	}

	/**
	 * Reads columns 0 to 5 by position without any name lookup, so the cursor has to carry them in
	 * the order of columns.
	 */
	@Override
	protected void a(final Cursor cursor) {
		int colIndex = 0;
		a(cursor.getLong(colIndex++));

		setVin(cursor.getString(colIndex++));
		setCcmId(cursor.getLong(colIndex++));
		setCcmMileage(cursor.getLong(colIndex++));
		setCcmDescriptionShort(cursor.getString(colIndex++));
		setCcmDescriptionLong(cursor.getString(colIndex++));

	}

	public static CheckControlMessagesRecord fromCursor(final Cursor cursor) {
		final CheckControlMessagesRecord result = new CheckControlMessagesRecord();
		result.a(cursor);
		result.a(false);
		return result;
	}

}
