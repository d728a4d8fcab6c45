package com.samsung.android.sdk.accessory;

/**
 * Represents an exception that occurred in Accessory SDK.
 * 
 */
public class SAException extends Exception {

	/**
	 * Stays 0, the value of SAConstants.NO_ERROR, when the no-argument constructor is used.
	 */
	private int mErrorCode;

	public SAException() {
		super();
	}

	public SAException(int errorCode, String detailMessage) {
		super(detailMessage);
		mErrorCode = errorCode;
	}

	public SAException(int errorCode, Throwable throwable) {
		super(throwable);
		mErrorCode = errorCode;
	}

	public SAException(int errorCode, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		mErrorCode = errorCode;
	}

	/**
	 * Returns the error code that identifies the error.
	 * 
	 * @return The error code which might be one of defined error constants.
	 */
	public int getErrorCode() {
		return mErrorCode;
	}
}
