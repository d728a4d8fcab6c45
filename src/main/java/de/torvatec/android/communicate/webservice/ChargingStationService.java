package de.torvatec.android.communicate.webservice;

import com.robotoworks.mechanoid.net.j;

import java.io.IOException;

/**
 * Client of the server's mobility web services: charging stations, connector types, bikes and local search
 * (GET /webservices/...).
 */
public class ChargingStationService {

	private final String serverUrl;

	public ChargingStationService(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public j<ChargingStationResponse> getChargingStations(ChargingStationRequest request) throws IOException {
		return JsonGet.get(serverUrl + "/webservices/chargingstations?" + request.toQuery(), ChargingStationResponse.class);
	}

	/** the labels of the connector types */
	public j<ConnectorResponse> getConnectors(String language) throws IOException {
		return JsonGet.get(serverUrl + "/webservices/connectors?language=" + language, ConnectorResponse.class);
	}

	/** the bikes within the radius (km) of the position, nearest first */
	public j<BikeResponse> getBikes(double latitude, double longitude, int radius, int limit) throws IOException {
		return JsonGet.get(serverUrl + "/webservices/bikes?lat=" + latitude + "&lon=" + longitude + "&radius=" + radius
				+ "&limit=" + limit, BikeResponse.class);
	}

	/** the places whose name, type or address holds the query, within the radius (km) of the position */
	public j<LocalSearchResponse> searchPlaces(String query, double latitude, double longitude, int radius, int limit)
			throws IOException {
		return JsonGet.get(serverUrl + "/webservices/localsearch?q=" + java.net.URLEncoder.encode(query, "UTF-8") + "&lat="
				+ latitude + "&lon=" + longitude + "&radius=" + radius + "&limit=" + limit, LocalSearchResponse.class);
	}
}
