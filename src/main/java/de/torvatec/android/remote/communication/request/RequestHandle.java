package de.torvatec.android.remote.communication.request;

import android.content.Context;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;

/**
 * One request of the password reset by token (CommunicationManager.createRequestHandle): check a username (a
 * token is mailed), request a token by SMS, or set the new password with a short (SMS) or long (mail) token.
 * The result goes to the callback on the main thread.
 */
public class RequestHandle extends Communication<RequestHandle.RequestCallback> {

	/** Result of a request. */
	public interface RequestCallback {

		/** The server answered; success is its verdict (username known, token sent, password set). */
		void onRequestFinished(RequestHandle handle, boolean success);

		/** The server could not be asked. */
		void onRequestError(RequestHandle handle, CommunicationError error);
	}

	public RequestHandle(Context context) {
		super(context);
	}

	/**
	 * Clearing first means a handle reports to one callback only; an earlier callback is dropped.
	 */
	public void setCallback(RequestCallback callback) {
		getListeners().clear();
		addListener(callback);
	}

	public void checkUsername(String username) {
		send("/api/password/check", RestClient.body("username", username));
	}

	public void requestSmsToken(String username) {
		send("/api/password/sms", RestClient.body("username", username));
	}

	public void submitShortToken(String username, String password, String token) {
		send("/api/password/short", RestClient.body("username", username, "password", password, "token", token));
	}

	public void submitLongToken(String password, String token) {
		send("/api/password/long", RestClient.body("password", password, "token", token));
	}

	private void send(final String path, final Object body) {
		// The handle is passed along so one callback can tell several handles apart.
		final RequestHandle handle = this;
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Result result = client.callAnonymous("POST", path, body, Result.class);
					notifyListeners(new Notification<RequestCallback>() {
						@Override
						public void notify(RequestCallback callback) {
							// An empty answer is a refusal, not an error: onRequestFinished comes
							// with false.
							callback.onRequestFinished(handle, result != null && result.success);
						}
					});
				} catch (final CommunicationException e) {
					notifyListeners(new Notification<RequestCallback>() {
						@Override
						public void notify(RequestCallback callback) {
							callback.onRequestError(handle, e.getError());
						}
					});
				}
			}
		});
	}

	/** The server's answer. */
	private static class Result {
		/**
		 * When the answer does not contain it, it keeps its default, false.
		 */
		boolean success;
	}
}
