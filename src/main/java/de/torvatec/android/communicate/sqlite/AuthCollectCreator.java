/*
 * Restores AuthCollectRecord instances from a Parcel through the record's Parcel constructor, and
 * creates empty AuthCollectRecord arrays of whatever size is asked for.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AuthCollectRecord}.
 */
public class AuthCollectCreator implements Parcelable.Creator<AuthCollectRecord> {

	@Override
	public AuthCollectRecord createFromParcel(Parcel in) {
		return new AuthCollectRecord(in);
	}

	@Override
	public AuthCollectRecord[] newArray(int size) {
		return new AuthCollectRecord[size];
	}
}
