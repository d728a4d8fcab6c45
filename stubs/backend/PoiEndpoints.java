/*
 * Stand-in for the car maker's mobility web services (charging-station search, connector types, rental bikes,
 * the signed-in account's connectivity lists), installed on the backend stand-in's HttpServer and answered from
 * mobility-data.json: stations and bikes within the asked radius of the asked position, nearest first.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class PoiEndpoints {

	public static final String DATA_RESOURCE = "backend/mobility-data.json";

	private static final double EARTH_RADIUS_KM = 6371.0;

	private final JsonObject data;
	private final Gson gson = new Gson();

	private PoiEndpoints(JsonObject data) {
		this.data = data;
	}

	public static void install(BackendServer backend) {
		PoiEndpoints endpoints = new PoiEndpoints(load());
		backend.getHttpServer().createContext("/webservices/chargingstations", endpoints.new Stations());
		backend.getHttpServer().createContext("/webservices/connectors", endpoints.new Connectors());
		backend.getHttpServer().createContext("/webservices/bikes", endpoints.new Bikes());
		backend.getHttpServer().createContext("/webservices/connectivity", endpoints.new Connectivity(backend));
	}

	private static JsonObject load() {
		try {
			InputStream in = PoiEndpoints.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
			if (in == null) {
				in = new FileInputStream(new File("stubs", DATA_RESOURCE));
			}
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			try {
				return JsonParser.parseReader(reader).getAsJsonObject();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
		}
	}

	/** great-circle distance in km */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}

	private static double number(Map<String, String> params, String name, double fallback) {
		String value = params.get(name);
		return value == null || value.length() == 0 ? fallback : Double.parseDouble(value);
	}

	private static boolean flag(Map<String, String> params, String name) {
		return "true".equals(params.get(name));
	}

	/** true if the comma-separated list is empty or holds the value */
	private static boolean listAllows(Map<String, String> params, String name, String value) {
		String list = params.get(name);
		return list == null || list.length() == 0 || ("," + list + ",").contains("," + value + ",");
	}

	private static boolean anyAllowed(Map<String, String> params, String name, JsonArray items, String field) {
		String list = params.get(name);
		if (list == null || list.length() == 0) {
			return true;
		}
		for (JsonElement item : items) {
			if (listAllows(params, name, item.getAsJsonObject().get(field).getAsString())) {
				return true;
			}
		}
		return false;
	}

	private static String text(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean bool(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e != null && !e.isJsonNull() && e.getAsBoolean();
	}

	/** items within radius km of lat/lon, nearest first, at most limit */
	private static List<JsonObject> near(JsonArray items, final double lat, final double lon, double radius, int limit,
			Filter filter) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonElement element : items) {
			JsonObject item = element.getAsJsonObject();
			if (distanceKm(lat, lon, item.get("latitude").getAsDouble(), item.get("longitude").getAsDouble()) <= radius
					&& filter.accept(item)) {
				result.add(item);
			}
		}
		Collections.sort(result, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(distanceKm(lat, lon, a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble()),
						distanceKm(lat, lon, b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble()));
			}
		});
		return limit > 0 && result.size() > limit ? result.subList(0, limit) : result;
	}

	interface Filter {
		boolean accept(JsonObject item);
	}

	private abstract class Get implements HttpHandler {
		abstract Object answer(Map<String, String> params);

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				if (!"GET".equals(exchange.getRequestMethod())) {
					BackendServer.send(exchange, 405, "{}");
					return;
				}
				BackendServer.send(exchange, 200, gson.toJson(answer(BackendServer.query(exchange))));
			} catch (RuntimeException e) {
				BackendServer.send(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
			}
		}
	}

	/** GET /webservices/chargingstations?lat&lon&radius(km)&limit&filters... or ?ids=1,2 */
	class Stations extends Get {
		@Override
		Object answer(final Map<String, String> params) {
			JsonArray stations = data.getAsJsonArray("chargingStations");
			final JsonArray fast = data.getAsJsonArray("fastChargingTypes");
			List<JsonObject> found;
			if (params.containsKey("ids")) {
				found = new ArrayList<JsonObject>();
				for (JsonElement element : stations) {
					if (listAllows(params, "ids", element.getAsJsonObject().get("id").getAsString())) {
						found.add(element.getAsJsonObject());
					}
				}
			} else {
				found = near(stations, number(params, "lat", 0), number(params, "lon", 0), number(params, "radius", 10),
						(int) number(params, "limit", 0), new Filter() {
							@Override
							public boolean accept(JsonObject s) {
								JsonArray connectors = s.getAsJsonArray("connectors");
								int available = 0;
								boolean hasFast = false;
								for (JsonElement c : connectors) {
									available += c.getAsJsonObject().get("availableCount").getAsInt();
									hasFast |= fast.contains(c.getAsJsonObject().get("type"));
								}
								String search = params.get("searchText");
								return (!flag(params, "onlyAvailable") || available > 0)
										&& (!flag(params, "onlyFastCharging") || hasFast)
										&& (!flag(params, "openAllDay") || bool(s, "open24h"))
										&& anyAllowed(params, "connectorTypes", connectors, "type")
										&& anyAllowed(params, "paymentMethods", s.getAsJsonArray("paymentMethods"), "id")
										&& listAllows(params, "providers", text(s, "provider"))
										&& listAllows(params, "accessTypes", text(s, "access"))
										&& listAllows(params, "locationTypes", text(s, "location"))
										&& listAllows(params, "chargingModes", text(s, "serviceType"))
										&& (search == null || text(s, "name").toLowerCase().contains(search.toLowerCase()));
							}
						});
			}
			JsonArray list = new JsonArray();
			for (JsonObject s : found) {
				list.add(s);
			}
			JsonObject result = new JsonObject();
			result.add("chargingStations", list);
			JsonObject body = new JsonObject();
			body.add("result", result);
			return body;
		}
	}

	/** GET /webservices/connectors: the label of each connector type */
	class Connectors extends Get {
		@Override
		Object answer(Map<String, String> params) {
			JsonObject body = new JsonObject();
			body.add("connectors", data.getAsJsonArray("connectors"));
			return body;
		}
	}

	/** GET /webservices/bikes?lat&lon&radius(km)&limit */
	class Bikes extends Get {
		@Override
		Object answer(Map<String, String> params) {
			List<JsonObject> found = near(data.getAsJsonArray("bikes"), number(params, "lat", 0), number(params, "lon", 0),
					number(params, "radius", 3), (int) number(params, "limit", 0), new Filter() {
						@Override
						public boolean accept(JsonObject item) {
							return true;
						}
					});
			JsonArray list = new JsonArray();
			for (JsonObject b : found) {
				list.add(b);
			}
			JsonObject body = new JsonObject();
			body.add("bikes", list);
			return body;
		}
	}

	/** GET /webservices/connectivity: server ids of the signed-in account's favourites, contacts, routes, destinations */
	class Connectivity implements HttpHandler {
		private final BackendServer backend;

		Connectivity(BackendServer backend) {
			this.backend = backend;
		}

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			String username = backend.authorizedUser(exchange);
			if (username == null) {
				BackendServer.send(exchange, 401, "{\"error\":\"401\",\"message\":\"invalid or expired token\"}");
				return;
			}
			JsonObject lists = data.getAsJsonObject("connectivity").getAsJsonObject(username);
			BackendServer.send(exchange, 200, lists == null ? "{}" : lists.toString());
		}
	}
}
