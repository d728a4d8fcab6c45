/*
 * Restores CbsDataRecord instances from a Parcel through the record's Parcel constructor, and
 * creates empty CbsDataRecord arrays of the size asked for.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link CbsDataRecord}.
 */
public class CbsDataRecordCreator implements Parcelable.Creator<CbsDataRecord> {

	@Override
	public CbsDataRecord createFromParcel(Parcel in) {
		return new CbsDataRecord(in);
	}

	@Override
	public CbsDataRecord[] newArray(int size) {
		return new CbsDataRecord[size];
	}
}
