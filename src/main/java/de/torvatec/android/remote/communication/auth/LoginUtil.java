package de.torvatec.android.remote.communication.auth;

import android.content.Context;

import de.torvatec.android.remote.model.dto.OAuthAccessData;

import java.io.IOException;

/**
 * Login state helpers.
 */
public final class LoginUtil {

	private LoginUtil() {
	}

	/** The stored login (token) data, null when the user is not logged in. */
	public static OAuthAccessData getLoginInfo(Context context, boolean refreshIfExpired) throws IOException {
		// Blocks for a network refresh when asked and the token has expired. Unreadable data or a
		// failed refresh throws IOException.
		return OAuthTokenStore.loadAccessData(context, refreshIfExpired);
	}
}
