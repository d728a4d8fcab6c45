package de.torvatec.android.remote.communication.auth;

import android.content.Context;

import com.google.gson.JsonParseException;

import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.dto.OAuthAccessData;
import de.torvatec.android.remote.model.security.SecuredSharedPreferences;

import java.io.IOException;

/**
 * Keeps the session's OAuth token in the PIN-secured preferences under "authData".
 */
public final class OAuthTokenStore {

	public static final String AUTH_DATA_KEY = "authData";

	private OAuthTokenStore() {
	}

	/**
	 * The stored token, null when logged out (or the PIN has not been entered yet).
	 *
	 * @param refreshIfExpired renew an expired token with the server first (blocking, not on the main thread)
	 */
	public static OAuthAccessData loadAccessData(Context context, boolean refreshIfExpired) throws IOException {
		String json = SecuredSharedPreferences.getInstance(context).getString(AUTH_DATA_KEY, null);
		if (json == null) {
			return null;
		}
		OAuthAccessData accessData;
		try {
			accessData = RestClient.GSON.fromJson(json, OAuthAccessData.class);
		} catch (JsonParseException e) {
			// Parse errors become IOException, so callers handle one exception type.
			throw new IOException("unreadable token data", e);
		}
		// Gson returns null for the JSON text null, so the null check must come before isExpired.
		if (refreshIfExpired && accessData != null && accessData.isExpired(System.currentTimeMillis())) {
			try {
				// The renewed token is only returned; this method does not store it.
				accessData = new RestClient(context).refresh(accessData);
			} catch (CommunicationException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return accessData;
	}

	/** Stores a token the server handed out; its expiry time is computed from now. */
	public static void storeAccessData(Context context, OAuthAccessData accessData) {
		// expiresIn is in seconds: 3600 gives now + 3,600,000 ms. Zero or a negative value leaves
		// expiresAt as it was. The passed object is changed.
		if (accessData.getExpiresIn() > 0) {
			accessData.setExpiresAt(System.currentTimeMillis() + accessData.getExpiresIn() * 1000L);
		}
		SecuredSharedPreferences.getInstance(context).putString(AUTH_DATA_KEY, RestClient.GSON.toJson(accessData));
	}

	public static void clear(Context context) {
		// Afterwards loadAccessData returns null.
		SecuredSharedPreferences.getInstance(context).remove(AUTH_DATA_KEY);
	}
}
