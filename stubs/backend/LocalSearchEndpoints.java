/*
 * Stand-in for the car maker's local search (place search) web service, installed on the backend stand-in's
 * HttpServer: GET /webservices/localsearch?q=&lat=&lon=&radius=&limit= answers the places of
 * localsearch-data.json whose name, type, street or city holds the query, within radius km, nearest first.
 */
package backend;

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
import java.util.Locale;
import java.util.Map;

public final class LocalSearchEndpoints implements HttpHandler {

	public static final String DATA_RESOURCE = "backend/localsearch-data.json";

	private final JsonArray places;

	private LocalSearchEndpoints(JsonArray places) {
		this.places = places;
	}

	public static void install(BackendServer backend) {
		backend.getHttpServer().createContext("/webservices/localsearch", new LocalSearchEndpoints(load()));
	}

	private static JsonArray load() {
		try {
			InputStream in = LocalSearchEndpoints.class.getClassLoader().getResourceAsStream(DATA_RESOURCE);
			if (in == null) {
				in = new FileInputStream(new File("stubs", DATA_RESOURCE));
			}
			InputStreamReader reader = new InputStreamReader(in, "UTF-8");
			try {
				return JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("places");
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_RESOURCE, e);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!"GET".equals(exchange.getRequestMethod())) {
			BackendServer.send(exchange, 405, "{}");
			return;
		}
		Map<String, String> params = BackendServer.query(exchange);
		String query = params.get("q");
		if (query == null || query.trim().length() == 0) {
			BackendServer.send(exchange, 400, "{\"error\":\"no query\"}");
			return;
		}
		try {
			final double lat = Double.parseDouble(params.get("lat"));
			final double lon = Double.parseDouble(params.get("lon"));
			double radius = params.containsKey("radius") ? Double.parseDouble(params.get("radius")) : 50;
			int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 20;
			String needle = query.trim().toLowerCase(Locale.ROOT);
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement element : places) {
				JsonObject place = element.getAsJsonObject();
				String text = (place.get("name").getAsString() + " " + place.get("type").getAsString() + " "
						+ place.get("street").getAsString() + " " + place.get("city").getAsString()).toLowerCase(Locale.ROOT);
				if (text.contains(needle) && distanceKm(lat, lon, place) <= radius) {
					found.add(place);
				}
			}
			Collections.sort(found, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return Double.compare(distanceKm(lat, lon, a), distanceKm(lat, lon, b));
				}
			});
			JsonArray answer = new JsonArray();
			for (JsonObject place : found.subList(0, Math.min(limit, found.size()))) {
				answer.add(place);
			}
			JsonObject body = new JsonObject();
			body.add("places", answer);
			BackendServer.send(exchange, 200, body.toString());
		} catch (RuntimeException e) {
			BackendServer.send(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
		}
	}

	private static double distanceKm(double lat, double lon, JsonObject place) {
		return PoiEndpoints.distanceKm(lat, lon, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
	}
}
