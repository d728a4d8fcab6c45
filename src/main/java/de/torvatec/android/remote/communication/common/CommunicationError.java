package de.torvatec.android.remote.communication.common;

/**
 * An error of a server request, handed to the listeners' onError/onVehicleStatusError.
 * The error code is never null: "offline", "air plane mode on", "401" (credentials refused), "logout" (the session
 * could not be renewed), "technical error", or the error code the server answered with.
 */
public class CommunicationError {

	public static final String CODE_OFFLINE = "offline";
	public static final String CODE_AIRPLANE_MODE = "air plane mode on";
	public static final String CODE_UNAUTHORIZED = "401";
	public static final String CODE_LOGOUT = "logout";
	public static final String CODE_TECHNICAL = "technical error";

	/** Kind of the error. */
	public enum ErrorType {
		OFFLINE, AUTHENTICATION, SERVER, TECHNICAL
	}

	private final ErrorType errorType;
	private final String errorCode;
	private final String originalMessage;

	public CommunicationError(ErrorType errorType, String errorCode, String originalMessage) {
		this.errorType = errorType;
		// A null code becomes "technical error", so getErrorCode never returns null.
		this.errorCode = errorCode != null ? errorCode : CODE_TECHNICAL;
		this.originalMessage = originalMessage;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getOriginalMessage() {
		return originalMessage;
	}

	/**
	 * Only the type decides: an "air plane mode on" error counts as offline too.
	 */
	public boolean isOfflineError() {
		return errorType == ErrorType.OFFLINE;
	}

	@Override
	public String toString() {
		// Example: a server error gives "SERVER:technical error (503 ...)".
		return errorType + ":" + errorCode + " (" + originalMessage + ")";
	}
}
