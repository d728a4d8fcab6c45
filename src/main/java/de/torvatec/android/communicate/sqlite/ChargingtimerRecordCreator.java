/*
 * Restores ChargingtimerRecord instances from a Parcel through the record's Parcel constructor,
 * and creates empty ChargingtimerRecord arrays of the size asked for by the caller.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ChargingtimerRecord}.
 */
public class ChargingtimerRecordCreator implements Parcelable.Creator<ChargingtimerRecord> {

	@Override
	public ChargingtimerRecord createFromParcel(Parcel in) {
		return new ChargingtimerRecord(in);
	}

	@Override
	public ChargingtimerRecord[] newArray(int size) {
		return new ChargingtimerRecord[size];
	}
}
