package de.torvatec.android.communicate.webservice;

import android.content.Context;

import com.robotoworks.mechanoid.net.j;

import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Client of the server's mobility web services: charging stations, connector types, bikes and local search
 * (GET /webservices/...).
 */
public class ChargingStationService {

	private final RestClient client;

	public ChargingStationService(Context context) {
		client = new RestClient(context);
	}

	public j<ChargingStationResponse> getChargingStations(ChargingStationRequest request) throws IOException {
		return get("/webservices/chargingstations?" + request.toQuery(), ChargingStationResponse.class);
	}

	/** the labels of the connector types */
	public j<ConnectorResponse> getConnectors(String language) throws IOException {
		// The language goes into the path as it is, without URL encoding.
		return get("/webservices/connectors?language=" + language, ConnectorResponse.class);
	}

	/** the bikes within the radius (km) of the position, nearest first */
	public j<BikeResponse> getBikes(double latitude, double longitude, int radius, int limit) throws IOException {
		// The doubles go in as Java prints them, e.g. 48.137 or 1.0E-4.
		return get("/webservices/bikes?lat=" + latitude + "&lon=" + longitude + "&radius=" + radius
				+ "&limit=" + limit, BikeResponse.class);
	}

	/** the places whose name, type or address holds the query, within the radius (km) of the position */
	public j<LocalSearchResponse> searchPlaces(String query, double latitude, double longitude, int radius, int limit)
			throws IOException {
		// UTF-8 is always supported, so encode does not throw for an unknown charset here.
		return get("/webservices/localsearch?q=" + java.net.URLEncoder.encode(query, "UTF-8") + "&lat="
				+ latitude + "&lon=" + longitude + "&radius=" + radius + "&limit=" + limit, LocalSearchResponse.class);
	}

	// a GET without session through the backend's client: an HTTP error gives its status, no answer an IOException
	private <T> j<T> get(String path, Class<T> type) throws IOException {
		try {
			// Every successful call is reported as 200, whichever 2xx status the server actually
			// sent.
			return new j<T>(HttpURLConnection.HTTP_OK, client.callAnonymous("GET", path, null, type));
		} catch (CommunicationException e) {
			// Status 0 means no HTTP answer came, which becomes an IOException; any other status
			// is returned with a null body.
			if (e.getHttpStatus() == 0) {
				throw new IOException(e.getMessage());
			}
			return new j<T>(e.getHttpStatus(), null);
		}
	}
}
