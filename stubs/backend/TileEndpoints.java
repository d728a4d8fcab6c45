/*
 * Stand-in for the map tile service (an OpenStreetMap-style tile server, z/x/y in the slippy-map scheme),
 * installed on the backend stand-in's HttpServer: GET /tiles/{z}/{x}/{y}.png renders a 256 x 256 PNG for the
 * tile (a plain map sheet: ground tinted by the tile's place, a 32 pixel grid and the tile's border); a tile
 * outside the zoom level's range answers 404.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class TileEndpoints implements HttpHandler {

	private static final int TILE_SIZE = 256;

	private TileEndpoints() {
	}

	public static void install(BackendServer backend) {
		backend.getHttpServer().createContext("/tiles/", new TileEndpoints());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String[] parts = exchange.getRequestURI().getPath().substring("/tiles/".length()).split("/");
			if (!"GET".equals(exchange.getRequestMethod()) || parts.length != 3 || !parts[2].endsWith(".png")) {
				BackendServer.send(exchange, 404, "{\"error\":\"not found\"}");
				return;
			}
			int z = Integer.parseInt(parts[0]);
			int x = Integer.parseInt(parts[1]);
			int y = Integer.parseInt(parts[2].substring(0, parts[2].length() - 4));
			if (z < 0 || z > 22 || x < 0 || y < 0 || x >= (1 << z) || y >= (1 << z)) {
				BackendServer.send(exchange, 404, "{\"error\":\"not found\"}");
				return;
			}
			byte[] png = render(z, x, y);
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, png.length);
			OutputStream out = exchange.getResponseBody();
			out.write(png);
			out.close();
		} catch (NumberFormatException e) {
			BackendServer.send(exchange, 404, "{\"error\":\"not found\"}");
		}
	}

	/** Renders the tile as an RGB PNG. */
	static byte[] render(int z, int x, int y) throws IOException {
		// ground tint from the tile's place, so neighbouring tiles differ
		int red = 200 + (x * 7 + z * 3) % 40;
		int green = 215 + (y * 5 + z) % 30;
		int blue = 190 + ((x + y) * 3) % 40;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
		byte[] line = new byte[1 + TILE_SIZE * 3];
		for (int row = 0; row < TILE_SIZE; row++) {
			line[0] = 0; // filter: none
			for (int col = 0; col < TILE_SIZE; col++) {
				boolean border = row == 0 || col == 0 || row == TILE_SIZE - 1 || col == TILE_SIZE - 1;
				boolean grid = row % 32 == 0 || col % 32 == 0;
				int i = 1 + col * 3;
				line[i] = (byte) (border ? 90 : grid ? red - 40 : red);
				line[i + 1] = (byte) (border ? 90 : grid ? green - 40 : green);
				line[i + 2] = (byte) (border ? 90 : grid ? blue - 40 : blue);
			}
			deflater.write(line);
		}
		deflater.close();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(png);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(TILE_SIZE);
		h.writeInt(TILE_SIZE);
		h.write(new byte[] { 8, 2, 0, 0, 0 }); // 8 bit, RGB, deflate, no filter method, no interlace
		chunk(out, "IHDR", header.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		out.close();
		return png.toByteArray();
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
