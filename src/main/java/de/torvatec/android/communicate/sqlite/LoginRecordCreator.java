/*
 * Parcelable creator that reads LoginRecord objects back from a Parcel and sizes arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link LoginRecord}.
 */
public class LoginRecordCreator implements Parcelable.Creator<LoginRecord> {

	@Override
	public LoginRecord createFromParcel(Parcel in) {
		return new LoginRecord(in);
	}

	/**
	 * The slots of the returned array are all null until filled.
	 */
	@Override
	public LoginRecord[] newArray(int size) {
		return new LoginRecord[size];
	}
}
