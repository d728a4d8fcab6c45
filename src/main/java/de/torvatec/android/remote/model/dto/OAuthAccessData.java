package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * The OAuth token data the server hands out at login (kept in the secured preferences under "authData").
 */
public class OAuthAccessData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private String refreshToken;
	private String tokenType;
	/**
	 * This is the lifetime as the server sent it. expiresAt is the absolute local time derived
	 * from it.
	 */
	private long expiresIn;
	/** Local time (ms) when the access token expires; set by the client when it stores the token. */
	private long expiresAt;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setTokenType(String tokenType) {
		this.tokenType = tokenType;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setExpiresAt(long expiresAt) {
		this.expiresAt = expiresAt;
	}

	/**
	 * An expiresAt of 0 (never set) counts as not expired. now must use the same millisecond
	 * clock. When now equals expiresAt, the token already counts as expired: with expiresAt 1000
	 * and now 1000, this returns true.
	 */
	public boolean isExpired(long now) {
		return expiresAt > 0 && now >= expiresAt;
	}
}
