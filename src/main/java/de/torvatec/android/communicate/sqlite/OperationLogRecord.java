/*
 * Models one operation log entry: request id, operation name, start and end times, input and
 * output data strings, and a state value. Setters pair each value with a flag. c() builds only the
 * flagged values for the entry table, and fromCursor loads a row by column position and then
 * clears the flags. Parcel transfer sends the value from a(), seven fields and a seven-flag array
 * in one fixed order.
 */
package de.torvatec.android.communicate.sqlite;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.robotoworks.mechanoid.db.a;

public class OperationLogRecord extends com.robotoworks.mechanoid.db.b implements Parcelable {

	private static com.robotoworks.mechanoid.db.c<OperationLogRecord> factory = new OperationLogRecordFactory();

	public static final Parcelable.Creator<OperationLogRecord> CREATOR = new OperationLogRecordCreator();

	public static com.robotoworks.mechanoid.db.c<OperationLogRecord> getFactory() {
		return OperationLogRecord.factory;
	}

	/**
	 * The column is spelled requestID while the field is requestId; a(Cursor) reads it by index 1,
	 * not by name, so the difference does not affect loading.
	 */
	public static String[] columns = new String[] { "_id", "requestID",
			"operationName", "startTime", "endTime", "dataIn", "dataOut",
			"state" };

	@Override
	protected String[] b() {
		return OperationLogRecord.columns;
	}

	/**
	 * getRequestId is the only getter in this class; the other fields leave the record only
	 * through c() or the Parcel.
	 */
	private long requestId;

	private boolean requestIdSet;

	public void setRequestId(final long value) {
		requestId = value;
		requestIdSet = true;
	}

	public long getRequestId() {
		return requestId;
	}

	private String operationName;

	private boolean operationNameSet;

	public void setOperationName(final String value) {
		operationName = value;
		operationNameSet = true;
	}

	private long startTime;

	private boolean startTimeSet;

	public void setStartTime(final long value) {
		startTime = value;
		startTimeSet = true;
	}

	private long endTime;

	private boolean endTimeSet;

	public void setEndTime(final long value) {
		endTime = value;
		endTimeSet = true;
	}

	private String dataIn;

	private boolean dataInSet;

	public void setDataIn(final String value) {
		dataIn = value;
		dataInSet = true;
	}

	private String dataOut;

	private boolean dataOutSet;

	public void setDataOut(final String value) {
		dataOut = value;
		dataOutSet = true;
	}

	/**
	 * state is handled as a long both in the cursor read and in the Parcel.
	 */
	private long state;

	private boolean stateSet;

	public void setState(final long value) {
		state = value;
		stateSet = true;
	}

	public OperationLogRecord() {
		super(OperationLogTable.OperationLogEntryTable.CONTENT_URI);
	}

	/**
	 * Reads back what writeToParcel writes, in the same order; a string and a long swapped here
	 * would misread every later value.
	 */
	OperationLogRecord(final Parcel in) {
		super(OperationLogTable.OperationLogEntryTable.CONTENT_URI);
		a(in.readLong());

		requestId = in.readLong();

		operationName = in.readString();

		startTime = in.readLong();

		endTime = in.readLong();

		dataIn = in.readString();

		dataOut = in.readString();

		state = in.readLong();

		// Seven entries, requestIdSet through stateSet, in the order they were written.
		final boolean[] flags = new boolean[7];
		in.readBooleanArray(flags);

		requestIdSet = flags[0];
		operationNameSet = flags[1];
		startTimeSet = flags[2];
		endTimeSet = flags[3];
		dataInSet = flags[4];
		dataOutSet = flags[5];
		stateSet = flags[6];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(a());

		dest.writeLong(requestId);

		dest.writeString(operationName);

		dest.writeLong(startTime);

		dest.writeLong(endTime);

		dest.writeString(dataIn);

		dest.writeString(dataOut);

		dest.writeLong(state);

		dest.writeBooleanArray(new boolean[] { requestIdSet, operationNameSet,
				startTimeSet, endTimeSet, dataInSet, dataOutSet, stateSet });
	}

	/**
	 * Values whose flags are down, as they all are straight after fromCursor, are left out of the
	 * builder.
	 */
	@Override
	protected a c() {
		final OperationLogTable.OperationLogEntryTable.Builder result = OperationLogTable.OperationLogEntryTable
				.builder();
		if (requestIdSet) {
			result.setRequestId(requestId);
		}

		if (operationNameSet) {
			result.setOperationName(operationName);
		}

		if (startTimeSet) {
			result.setStartTime(startTime);
		}

		if (endTimeSet) {
			result.setEndTime(endTime);
		}

		if (dataInSet) {
			result.setDataIn(dataIn);
		}

		if (dataOutSet) {
			result.setDataOut(dataOut);
		}

		if (stateSet) {
			result.setState(state);
		}

		return result;
	}

	/**
	 * Sets all seven flags to the same value.
	 */
	@Override
	public void a(final boolean value) {
		requestIdSet = value;
		operationNameSet = value;
		startTimeSet = value;
		endTimeSet = value;
		dataInSet = value;
		dataOutSet = value;
		stateSet = value;
	}

	/**
	 * Index 0 goes to a(long), and indexes 1 to 7 go to the setters, each of which raises its
	 * flag.
	 */
	@Override
	protected void a(final Cursor cursor) {
		int colIndex = 0;
		a(cursor.getLong(colIndex++));

		setRequestId(cursor.getLong(colIndex++));
		setOperationName(cursor.getString(colIndex++));
		setStartTime(cursor.getLong(colIndex++));
		setEndTime(cursor.getLong(colIndex++));
		setDataIn(cursor.getString(colIndex++));
		setDataOut(cursor.getString(colIndex++));
		setState(cursor.getLong(colIndex++));

	}

	/**
	 * The returned record has every flag cleared, so calling c() on it alone adds no columns to
	 * the builder.
	 */
	public static OperationLogRecord fromCursor(final Cursor cursor) {
		final OperationLogRecord result = new OperationLogRecord();
		result.a(cursor);
		result.a(false);
		return result;
	}

}
