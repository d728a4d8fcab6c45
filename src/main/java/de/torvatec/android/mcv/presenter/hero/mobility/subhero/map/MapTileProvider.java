/*
 * Fetches each tile over HTTP from the address the setup builds, copies the whole response body
 * into memory and wraps it as a 256 by 256 tile. A status other than 200, or any I/O failure,
 * gives NO_TILE.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.map;

import com.velmeto.api.maps.model.Tile;
import com.velmeto.api.maps.model.TileProvider;

import de.torvatec.android.remote.communication.setup.CommunicationSetup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The custom base map: 256 pixel PNG tiles from the tile server setting
 * (&lt;tile server&gt;/&lt;zoom&gt;/&lt;x&gt;/&lt;y&gt;.png). The map asks for tiles on its own thread; a tile that
 * can't be had is NO_TILE.
 */
public class MapTileProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    private final CommunicationSetup setup;

    public MapTileProvider() {
        this(CommunicationSetup.getInstance());
    }

    /**
     * Lets a subclass hand in its own setup, as RangeTileProvider does with the one it gets from a
     * context.
     */
    protected MapTileProvider(CommunicationSetup setup) {
        this.setup = setup;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        HttpURLConnection connection = null;
        try {
            // The setup takes zoom first, then x and y, while the map passes x, y, zoom.
            URL url = new URL(setup.getTileUrl(zoom, x, y));
            connection = (HttpURLConnection) url.openConnection();
            // Any status but 200, for example 404, gives NO_TILE rather than an error body drawn
            // as a tile.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return NO_TILE;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 only at the end of the body, so the loop stops there and copies
            // exactly n bytes each pass.
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Tile(TILE_SIZE, TILE_SIZE, out.toByteArray());
        } catch (IOException e) {
            return NO_TILE;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
