/*
 * Rebuilds PositionRecord objects from a Parcel and creates arrays of them, as Android's
 * Parcelable machinery needs.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PositionRecord}.
 */
public class PositionRecordCreator implements Parcelable.Creator<PositionRecord> {

	@Override
	public PositionRecord createFromParcel(Parcel in) {
		return new PositionRecord(in);
	}

	/**
	 * Every slot of the array starts as null.
	 */
	@Override
	public PositionRecord[] newArray(int size) {
		return new PositionRecord[size];
	}
}
