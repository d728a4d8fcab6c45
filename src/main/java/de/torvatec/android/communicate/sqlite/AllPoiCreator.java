/*
 * Rebuilds an AllPoiRecord from a Parcel by passing the Parcel to the record's Parcel constructor,
 * and allocates AllPoiRecord arrays of the requested size.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AllPoiRecord}.
 */
public class AllPoiCreator implements Parcelable.Creator<AllPoiRecord> {

	@Override
	public AllPoiRecord createFromParcel(Parcel in) {
		return new AllPoiRecord(in);
	}

	@Override
	public AllPoiRecord[] newArray(int size) {
		return new AllPoiRecord[size];
	}
}
