/*
 * Restores AuthMethodsRecord instances from a Parcel through the record's Parcel constructor, and
 * creates empty AuthMethodsRecord arrays of whatever size is asked for.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link AuthMethodsRecord}.
 */
public class AuthMethodsCreator implements Parcelable.Creator<AuthMethodsRecord> {

	@Override
	public AuthMethodsRecord createFromParcel(Parcel in) {
		return new AuthMethodsRecord(in);
	}

	@Override
	public AuthMethodsRecord[] newArray(int size) {
		return new AuthMethodsRecord[size];
	}
}
