/*
 * Parcelable creator for PaymentMethodsRecord: reads one back from a Parcel, or allocates an array
 * of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PaymentMethodsRecord}.
 */
public class PaymentMethodsRecordCreator implements Parcelable.Creator<PaymentMethodsRecord> {

	@Override
	public PaymentMethodsRecord createFromParcel(Parcel in) {
		return new PaymentMethodsRecord(in);
	}

	/**
	 * Entries of the array are null until the caller sets them.
	 */
	@Override
	public PaymentMethodsRecord[] newArray(int size) {
		return new PaymentMethodsRecord[size];
	}
}
