/*
 * Lets Android unparcel OperationLogRecord objects by passing the Parcel to the record's Parcel
 * constructor, and builds typed arrays.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link OperationLogRecord}.
 */
public class OperationLogRecordCreator implements Parcelable.Creator<OperationLogRecord> {

	@Override
	public OperationLogRecord createFromParcel(Parcel in) {
		return new OperationLogRecord(in);
	}

	/**
	 * Returns an array of the given size whose entries are all null.
	 */
	@Override
	public OperationLogRecord[] newArray(int size) {
		return new OperationLogRecord[size];
	}
}
