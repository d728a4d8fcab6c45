/*
 * Creator that rebuilds PlugCollectRecord objects from a Parcel and allocates arrays of them for
 * Android.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PlugCollectRecord}.
 */
public class PlugCollectRecordCreator implements Parcelable.Creator<PlugCollectRecord> {

	@Override
	public PlugCollectRecord createFromParcel(Parcel in) {
		return new PlugCollectRecord(in);
	}

	/**
	 * Every element of the new array is null.
	 */
	@Override
	public PlugCollectRecord[] newArray(int size) {
		return new PlugCollectRecord[size];
	}
}
