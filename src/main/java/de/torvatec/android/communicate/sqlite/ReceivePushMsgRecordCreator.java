/*
 * Creator Android uses to rebuild ReceivePushMsgRecord objects from a Parcel and to allocate typed
 * arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link ReceivePushMsgRecord}.
 */
public class ReceivePushMsgRecordCreator implements Parcelable.Creator<ReceivePushMsgRecord> {

	@Override
	public ReceivePushMsgRecord createFromParcel(Parcel in) {
		return new ReceivePushMsgRecord(in);
	}

	/**
	 * The returned array holds size null entries until filled.
	 */
	@Override
	public ReceivePushMsgRecord[] newArray(int size) {
		return new ReceivePushMsgRecord[size];
	}
}
