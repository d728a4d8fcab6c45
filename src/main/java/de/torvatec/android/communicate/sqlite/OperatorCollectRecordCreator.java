/*
 * Creator Android uses to rebuild OperatorCollectRecord objects from a Parcel and to allocate
 * arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link OperatorCollectRecord}.
 */
public class OperatorCollectRecordCreator implements Parcelable.Creator<OperatorCollectRecord> {

	@Override
	public OperatorCollectRecord createFromParcel(Parcel in) {
		return new OperatorCollectRecord(in);
	}

	/**
	 * Only allocates; each element of the array stays null.
	 */
	@Override
	public OperatorCollectRecord[] newArray(int size) {
		return new OperatorCollectRecord[size];
	}
}
