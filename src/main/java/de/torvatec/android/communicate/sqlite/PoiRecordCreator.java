/*
 * Parcelable creator that reads PoiRecord objects from a Parcel and sizes arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PoiRecord}.
 */
public class PoiRecordCreator implements Parcelable.Creator<PoiRecord> {

	@Override
	public PoiRecord createFromParcel(Parcel in) {
		return new PoiRecord(in);
	}

	/**
	 * All entries of the returned array are null.
	 */
	@Override
	public PoiRecord[] newArray(int size) {
		return new PoiRecord[size];
	}
}
