/*
 * Restores ChargingSmallRecord instances from a Parcel through the record's Parcel constructor,
 * and creates empty ChargingSmallRecord arrays of the size asked for by the caller.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ChargingSmallRecord}.
 */
public class ChargingSmallRecordCreator implements Parcelable.Creator<ChargingSmallRecord> {

	@Override
	public ChargingSmallRecord createFromParcel(Parcel in) {
		return new ChargingSmallRecord(in);
	}

	@Override
	public ChargingSmallRecord[] newArray(int size) {
		return new ChargingSmallRecord[size];
	}
}
