package de.torvatec.android.remote.communication.login;

import android.content.Context;

import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.auth.OAuthTokenStore;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.communication.config.ServerEnvironment;
import de.torvatec.android.remote.model.dto.AccountSupportList;
import de.torvatec.android.remote.model.dto.OAuthAccessData;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The login session: logs in with username and password (the token goes to the secured preferences), logs out,
 * and loads the account support data (service numbers).
 */
public class LoginCommunication extends Communication<LoginListener> {

	/** Number of the latest login; a login whose number is no longer the latest was cancelled. */
	private final AtomicInteger loginNumber = new AtomicInteger();

	protected LoginCommunication(Context context) {
		super(context);
	}

	/**
	 * Logs in; then onLoginSuccess, or onError with code "401" for refused credentials.
	 *
	 * @param loadVehicles request the account's vehicles after the login
	 */
	public void login(final String username, final String password, final boolean loadVehicles) {
		// The number is taken on the calling thread, so a cancel() right after this call already
		// drops this login's answer.
		final int number = loginNumber.incrementAndGet();
		final String region = ServerEnvironment.fromContext(context).getRegion();
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Sent anonymously, since no token exists before the login.
					OAuthAccessData accessData = client.callAnonymous("POST", "/api/login",
							RestClient.body("username", username, "password", password, "region", region), OAuthAccessData.class);
					// Superseded by a newer login or cancelled: the token is not stored and nobody
					// is told.
					if (number != loginNumber.get()) {
						return;
					}
					OAuthTokenStore.storeAccessData(context, accessData);
					notifyListeners(new Notification<LoginListener>() {
						@Override
						public void notify(LoginListener listener) {
							listener.onLoginSuccess();
						}
					});
					if (loadVehicles) {
						// Queued on the same single thread, so the vehicles are requested after
						// this login has finished.
						CommunicationManager.getVehicleCommunication(context, null).requestVehicles();
					}
				} catch (CommunicationException e) {
					// Errors of superseded logins are dropped as well.
					if (number == loginNumber.get()) {
						notifyError(e.getError());
					}
				}
			}
		});
	}

	/** Drops the answer of a running login. */
	public void cancel() {
		loginNumber.incrementAndGet();
	}

	/** Logs out and tells the listeners (onLogoutSuccess). */
	public void logout() {
		logout(true);
	}

	/**
	 * Ends the session: the token and the cached data are removed here, the server is told in the background.
	 *
	 * @param notifyListeners call onLogoutSuccess of the listeners
	 */
	public void logout(boolean notifyListeners) {
		// Cancels a running login, so its answer is dropped.
		cancel();
		OAuthAccessData accessData;
		try {
			// The token is read before it is cleared, because the server still needs it to end the
			// session.
			accessData = OAuthTokenStore.loadAccessData(context, false);
		} catch (IOException e) {
			accessData = null;
		}
		// Token and cached data go at once, without waiting for the server.
		OAuthTokenStore.clear(context);
		getDataManager().resetAll();
		if (accessData != null) {
			final String token = accessData.getAccessToken();
			execute(new Runnable() {
				@Override
				public void run() {
					try {
						// A failed revoke is ignored; the local logout has already happened.
						client.revoke(token);
					} catch (CommunicationException e) {
						// the token expires on the server anyway
					}
				}
			});
		}
		if (notifyListeners) {
			notifyListeners(new Notification<LoginListener>() {
				@Override
				public void notify(LoginListener listener) {
					listener.onLogoutSuccess();
				}
			});
		}
	}

	/** Loads the support contacts of the markets; then onPasswordResetDataReceived. */
	public void requestPasswordResetData() {
		final String region = ServerEnvironment.fromContext(context).getRegion();
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The region goes in the query string here, but in the body at login.
					final AccountSupportList list = client.callAnonymous("GET", "/api/account/support?region=" + region, null,
							AccountSupportList.class);
					notifyListeners(new Notification<LoginListener>() {
						@Override
						public void notify(LoginListener listener) {
							listener.onPasswordResetDataReceived(list);
						}
					});
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<LoginListener>() {
			@Override
			public void notify(LoginListener listener) {
				listener.onError(error);
			}
		});
	}
}
