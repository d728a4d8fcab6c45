/*
 * Rebuilds a BikeRecord from a Parcel by passing the Parcel to the record's Parcel constructor,
 * and allocates BikeRecord arrays of the requested size.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link BikeRecord}.
 */
public class BikeCreator implements Parcelable.Creator<BikeRecord> {

	@Override
	public BikeRecord createFromParcel(Parcel in) {
		return new BikeRecord(in);
	}

	@Override
	public BikeRecord[] newArray(int size) {
		return new BikeRecord[size];
	}
}
