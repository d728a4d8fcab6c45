/*
 * Lets Android unparcel PoiPhoneNumberRecord objects through their Parcel constructor and make
 * typed arrays of them.
 */
package de.torvatec.android.communicate.sqlite;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link PoiPhoneNumberRecord}.
 */
public class PoiPhoneNumberRecordCreator implements Parcelable.Creator<PoiPhoneNumberRecord> {

	@Override
	public PoiPhoneNumberRecord createFromParcel(Parcel in) {
		return new PoiPhoneNumberRecord(in);
	}

	/**
	 * Only allocates the array; its slots stay null.
	 */
	@Override
	public PoiPhoneNumberRecord[] newArray(int size) {
		return new PoiPhoneNumberRecord[size];
	}
}
