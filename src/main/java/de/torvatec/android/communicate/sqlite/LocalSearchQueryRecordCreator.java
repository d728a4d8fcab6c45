/*
 * Rebuilds LocalSearchQueryRecord objects from a Parcel and makes arrays of them, as Android's
 * Parcelable machinery asks of a creator.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link LocalSearchQueryRecord}.
 */
public class LocalSearchQueryRecordCreator implements Parcelable.Creator<LocalSearchQueryRecord> {

	@Override
	public LocalSearchQueryRecord createFromParcel(Parcel in) {
		return new LocalSearchQueryRecord(in);
	}

	/**
	 * Every slot of the new array starts as null; the caller fills it.
	 */
	@Override
	public LocalSearchQueryRecord[] newArray(int size) {
		return new LocalSearchQueryRecord[size];
	}
}
