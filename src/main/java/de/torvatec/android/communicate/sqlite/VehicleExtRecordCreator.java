/*
 * Parcelable creator for VehicleExtRecord: reads one back from a Parcel, or makes an array for
 * them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link VehicleExtRecord}.
 */
public class VehicleExtRecordCreator implements Parcelable.Creator<VehicleExtRecord> {

	@Override
	public VehicleExtRecord createFromParcel(Parcel in) {
		return new VehicleExtRecord(in);
	}

	/**
	 * Entries of the new array are all null.
	 */
	@Override
	public VehicleExtRecord[] newArray(int size) {
		return new VehicleExtRecord[size];
	}
}
