package de.torvatec.android.remote.communication.common;

/**
 * Thrown by {@link RestClient} when a request fails; carries the {@link CommunicationError} for the listeners.
 */
public class CommunicationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient because CommunicationError is not Serializable; a deserialized exception has a
	 * null error.
	 */
	private final transient CommunicationError error;
	private final int httpStatus;

	public CommunicationException(CommunicationError error, int httpStatus) {
		// error must not be null, since its text becomes the exception message.
		super(error.toString());
		this.error = error;
		this.httpStatus = httpStatus;
	}

	public CommunicationError getError() {
		return error;
	}

	/** The HTTP status of the answer, 0 when the server was not reached. */
	public int getHttpStatus() {
		return httpStatus;
	}
}
