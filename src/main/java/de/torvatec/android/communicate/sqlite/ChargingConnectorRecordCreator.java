/*
 * Restores ChargingConnectorRecord instances from a Parcel through the record's Parcel
 * constructor, and creates empty ChargingConnectorRecord arrays of the size asked for by the
 * caller.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ChargingConnectorRecord}.
 */
public class ChargingConnectorRecordCreator implements Parcelable.Creator<ChargingConnectorRecord> {

	@Override
	public ChargingConnectorRecord createFromParcel(Parcel in) {
		return new ChargingConnectorRecord(in);
	}

	@Override
	public ChargingConnectorRecord[] newArray(int size) {
		return new ChargingConnectorRecord[size];
	}
}
