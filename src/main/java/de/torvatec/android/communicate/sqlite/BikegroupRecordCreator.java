/*
 * Restores BikegroupRecord instances from a Parcel through the record's Parcel constructor, and
 * creates empty BikegroupRecord arrays of the size asked for.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link BikegroupRecord}.
 */
public class BikegroupRecordCreator implements Parcelable.Creator<BikegroupRecord> {

	@Override
	public BikegroupRecord createFromParcel(Parcel in) {
		return new BikegroupRecord(in);
	}

	@Override
	public BikegroupRecord[] newArray(int size) {
		return new BikegroupRecord[size];
	}
}
