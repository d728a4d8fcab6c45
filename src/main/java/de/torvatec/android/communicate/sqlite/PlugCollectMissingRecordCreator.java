/*
 * Gives Android a way to rebuild PlugCollectMissingRecord objects from a Parcel and to create
 * typed arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PlugCollectMissingRecord}.
 */
public class PlugCollectMissingRecordCreator implements Parcelable.Creator<PlugCollectMissingRecord> {

	@Override
	public PlugCollectMissingRecord createFromParcel(Parcel in) {
		return new PlugCollectMissingRecord(in);
	}

	/**
	 * All size slots of the returned array start as null.
	 */
	@Override
	public PlugCollectMissingRecord[] newArray(int size) {
		return new PlugCollectMissingRecord[size];
	}
}
