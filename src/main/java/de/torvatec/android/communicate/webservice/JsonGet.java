package de.torvatec.android.communicate.webservice;

import com.google.gson.Gson;
import com.robotoworks.mechanoid.net.j;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET of a JSON document from the server, parsed with Gson.
 */
final class JsonGet {

	private static final Gson GSON = new Gson();

	private JsonGet() {
	}

	static <T> j<T> get(String url, Class<T> type) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		try {
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				return new j<T>(status, null);
			}
			InputStream in = connection.getInputStream();
			Reader reader = new InputStreamReader(in, "UTF-8");
			try {
				return new j<T>(status, GSON.fromJson(reader, type));
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
