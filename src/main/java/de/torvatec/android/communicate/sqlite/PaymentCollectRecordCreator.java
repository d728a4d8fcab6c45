/*
 * Rebuilds PaymentCollectRecord objects from a Parcel through their Parcel constructor, and
 * creates arrays of them for Android.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PaymentCollectRecord}.
 */
public class PaymentCollectRecordCreator implements Parcelable.Creator<PaymentCollectRecord> {

	@Override
	public PaymentCollectRecord createFromParcel(Parcel in) {
		return new PaymentCollectRecord(in);
	}

	/**
	 * The new array holds size null entries.
	 */
	@Override
	public PaymentCollectRecord[] newArray(int size) {
		return new PaymentCollectRecord[size];
	}
}
