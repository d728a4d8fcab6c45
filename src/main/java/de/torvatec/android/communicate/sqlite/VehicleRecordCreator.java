/*
 * Rebuilds VehicleRecord objects from a Parcel through their Parcel constructor and allocates
 * arrays of them for Android.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link VehicleRecord}.
 */
public class VehicleRecordCreator implements Parcelable.Creator<VehicleRecord> {

	@Override
	public VehicleRecord createFromParcel(Parcel in) {
		return new VehicleRecord(in);
	}

	/**
	 * The array's slots start as null; the caller fills them.
	 */
	@Override
	public VehicleRecord[] newArray(int size) {
		return new VehicleRecord[size];
	}
}
