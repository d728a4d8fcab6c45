package com.samsung.android.sdk.accessory;

public class SsdkUnsupportedException extends Exception {

	/**
	 * Meant to hold VENDOR_NOT_SUPPORTED (0) or DEVICE_NOT_SUPPORTED (1); the constructor does not
	 * check the value.
	 */
	private final int mType;

	/**
	 * Sets device not supported as type.
	 */
	public static final int DEVICE_NOT_SUPPORTED = 1;
	/**
	 * Sets vendor not supported as type.
	 */
	public static final int VENDOR_NOT_SUPPORTED = 0;

	public SsdkUnsupportedException(String message, int type) {
		super(message);
		mType = type;
	}

	public int getType() {
		return mType;
	}

}
