/*
 * Sends JSON requests to the backend and turns each answer into a parsed object or a
 * CommunicationException. Session calls go through call, which loads the stored token, renews it
 * with refresh when it has expired or the server answers 401, and retries once before failing with
 * the "logout" code. Every request ends in send, which opens one connection, writes the body,
 * reads the answer and maps its status to an error kind: an HTTP status, or 0 when the server was
 * not reached or the JSON could not be parsed.
 */
package de.torvatec.android.remote.communication.common;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.torvatec.android.remote.communication.auth.OAuthTokenStore;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;
import de.torvatec.android.remote.model.dto.OAuthAccessData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON over HTTP to the backend at the address held by {@link CommunicationSetup}. Blocking: call it on a
 * background thread. Authorized calls send the stored OAuth token and renew it once when the server refuses it;
 * when that fails too the error code is "logout".
 */
public class RestClient {

	/**
	 * Shared by every instance; it turns bodies into JSON and answers back into objects.
	 */
	public static final Gson GSON = new Gson();

	/**
	 * Used for both connecting and reading, so one request can block for up to about 30 seconds.
	 */
	private static final int TIMEOUT_MS = 15000;

	private final Context context;

	public RestClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public <T> T get(String path, Class<T> type) throws CommunicationException {
		return call("GET", path, null, type);
	}

	public <T> T post(String path, Object body, Class<T> type) throws CommunicationException {
		return call("POST", path, body, type);
	}

	public <T> T put(String path, Object body, Class<T> type) throws CommunicationException {
		return call("PUT", path, body, type);
	}

	/** A call that needs the user's session. */
	public <T> T call(String method, String path, Object body, Class<T> type) throws CommunicationException {
		// A read failure of the token store counts the same as having no session.
		OAuthAccessData accessData;
		try {
			accessData = OAuthTokenStore.loadAccessData(context, false);
		} catch (IOException e) {
			accessData = null;
		}
		if (accessData == null) {
			throw logout("no session");
		}
		// Renewing before the first attempt saves a round trip that would only end in a 401.
		if (accessData.isExpired(System.currentTimeMillis())) {
			accessData = refresh(accessData);
		}
		try {
			return send(method, path, body, type, accessData.getAccessToken());
		} catch (CommunicationException e) {
			// Only a refused token is worth a retry; offline, server and parse errors go straight
			// to the caller.
			if (e.getHttpStatus() != HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw e;
			}
		}
		// If this refresh fails with an HTTP error, it throws the "logout" error itself, so the
		// second send only runs with a renewed token.
		accessData = refresh(accessData);
		try {
			return send(method, path, body, type, accessData.getAccessToken());
		} catch (CommunicationException e) {
			if (e.getHttpStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw logout(e.getMessage());
			}
			throw e;
		}
	}

	/** A call without session (login, account support, password reset). */
	public <T> T callAnonymous(String method, String path, Object body, Class<T> type) throws CommunicationException {
		// No Authorization header is sent, and a 401 here stays code "401" instead of becoming
		// "logout".
		return send(method, path, body, type, null);
	}

	/** Renews the session with the refresh token and stores the new token. */
	public OAuthAccessData refresh(OAuthAccessData accessData) throws CommunicationException {
		try {
			// Sent without a token, because the current access token may already be refused.
			OAuthAccessData renewed = send("POST", "/api/token/refresh", body("refreshToken", accessData.getRefreshToken()),
					OAuthAccessData.class, null);
			OAuthTokenStore.storeAccessData(context, renewed);
			return renewed;
		} catch (CommunicationException e) {
			// Status 0 (offline or an unparsable answer) keeps its own error, so a lost connection
			// does not end the session.
			if (e.getHttpStatus() == 0) {
				throw e;
			}
			throw logout(e.getMessage());
		}
	}

	/** Ends a session on the server. */
	public void revoke(String token) throws CommunicationException {
		// The answer body is ignored because type is null.
		send("POST", "/api/logout", body(), null, token);
	}

	/** A JSON object of key/value pairs. */
	public static Map<String, Object> body(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Keys must be Strings. A trailing key without a value is dropped: body("a", 1, "b") gives
		// {a=1}.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private CommunicationException logout(String message) {
		// Carries status 401, so a caller that checks getHttpStatus treats it as a refused
		// session.
		return new CommunicationException(new CommunicationError(CommunicationError.ErrorType.AUTHENTICATION,
				CommunicationError.CODE_LOGOUT, message), HttpURLConnection.HTTP_UNAUTHORIZED);
	}

	private <T> T send(String method, String path, Object body, Class<T> type, String token) throws CommunicationException {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(CommunicationSetup.getInstance(context).getServerUrl() + path);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (token != null) {
				connection.setRequestProperty("Authorization", "Bearer " + token);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(GSON.toJson(body).getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// From 400 up, the answer text comes from the error stream, which can be null; read
			// then gives "".
			String text = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
			if (status >= 200 && status < 300) {
				// A 2xx with an empty body, or a caller that asks for no type, gives null.
				return type == null || text.length() == 0 ? null : GSON.fromJson(text, type);
			}
			// This also covers 1xx and 3xx answers, which have no success branch.
			throw new CommunicationException(httpError(status, text), status);
		} catch (IOException e) {
			throw new CommunicationException(offlineError(e), 0);
		} catch (JsonParseException e) {
			throw new CommunicationException(new CommunicationError(CommunicationError.ErrorType.TECHNICAL,
					CommunicationError.CODE_TECHNICAL, e.getMessage()), 0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The code comes from the "error" field of the body. An empty body parses to null, which
	 * leaves code null. For example, 404 with {"error":"NOT_FOUND","message":"x"} gives SERVER,
	 * "NOT_FOUND", "404 x", while 503 with the same body gets code "technical error".
	 */
	private CommunicationError httpError(int status, String text) {
		String code = null;
		String message = text;
		try {
			ErrorBody error = GSON.fromJson(text, ErrorBody.class);
			if (error != null) {
				code = error.error;
				message = error.message != null ? error.message : text;
			}
		} catch (JsonParseException e) {
			// not a JSON error body: keep the text
		}
		if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
			return new CommunicationError(CommunicationError.ErrorType.AUTHENTICATION, CommunicationError.CODE_UNAUTHORIZED, message);
		}
		if (status >= 500 || code == null) {
			code = CommunicationError.CODE_TECHNICAL;
		}
		return new CommunicationError(CommunicationError.ErrorType.SERVER, code, status + " " + message);
	}

	private CommunicationError offlineError(IOException e) {
		// Read at the time of failure, so the listener can tell airplane mode apart from a plain
		// lost connection.
		boolean airplaneMode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		return new CommunicationError(CommunicationError.ErrorType.OFFLINE,
				airplaneMode ? CommunicationError.CODE_AIRPLANE_MODE : CommunicationError.CODE_OFFLINE, String.valueOf(e));
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		// Stops at end of stream (-1), then decodes all bytes at once so multi-byte UTF-8
		// characters are not split at buffer edges.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/** Error answer of the server. */
	private static class ErrorBody {
		/**
		 * Filled by Gson from the body's "error" and "message" fields; either one can stay null.
		 */
		String error;
		String message;
	}
}
