/*
 * Restores CheckControlMessagesRecord instances from a Parcel through the record's Parcel
 * constructor, and creates empty CheckControlMessagesRecord arrays of the size asked for by the
 * caller.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link CheckControlMessagesRecord}.
 */
public class CheckControlMessagesRecordCreator implements Parcelable.Creator<CheckControlMessagesRecord> {

	@Override
	public CheckControlMessagesRecord createFromParcel(Parcel in) {
		return new CheckControlMessagesRecord(in);
	}

	@Override
	public CheckControlMessagesRecord[] newArray(int size) {
		return new CheckControlMessagesRecord[size];
	}
}
