package de.torvatec.android.remote.communication.setup;

import android.content.Context;
import android.content.SharedPreferences;

import de.torvatec.android.remote.communication.config.ServerEnvironment;

/**
 * One-time set-up of the communication layer: reads the server address setting.
 */
public class CommunicationSetup {

	/** Preferences file and key of the server address setting. */
	public static final String PREFS_NAME = "communication_setup";
	public static final String PREF_SERVER_URL = "server_url";
	/** Default server address: the backend on this machine. */
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080";
	/** Key of the map tile server setting (tiles at &lt;address&gt;/&lt;zoom&gt;/&lt;x&gt;/&lt;y&gt;.png) and its default. */
	public static final String PREF_TILE_SERVER_URL = "tile_server_url";
	public static final String DEFAULT_TILE_SERVER_URL = "http://a.tile.openstreetmap.org";
	/** Key of the backend environment setting (a ServerEnvironment name), default PROD_ECE. */
	public static final String PREF_SERVER_ENVIRONMENT = "server_environment";

	/**
	 * One instance per application context.
	 */
	private static CommunicationSetup instance;

	private final Context context;
	private String serverUrl = DEFAULT_SERVER_URL;
	private String tileServerUrl = DEFAULT_TILE_SERVER_URL;
	private ServerEnvironment serverEnvironment = ServerEnvironment.PROD_ECE;

	private CommunicationSetup(Context context) {
		// The application context is kept, so the singleton never holds an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized CommunicationSetup getInstance(Context c) {
		// Another application context gets a new instance, whose values are the defaults until
		// initialize is called.
		if (instance == null || instance.context != c.getApplicationContext()) {
			instance = new CommunicationSetup(c);
		}
		return instance;
	}

	/**
	 * null until the variant with a Context has been called once.
	 */
	public static synchronized CommunicationSetup getInstance() {
		return instance;
	}

	/** Reads the server address, tile server and environment settings. */
	public void initialize() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		serverUrl = prefs.getString(PREF_SERVER_URL, DEFAULT_SERVER_URL);
		tileServerUrl = prefs.getString(PREF_TILE_SERVER_URL, DEFAULT_TILE_SERVER_URL);
		// valueOf throws IllegalArgumentException for a stored name that is no ServerEnvironment
		// constant.
		serverEnvironment = ServerEnvironment.valueOf(prefs.getString(PREF_SERVER_ENVIRONMENT, ServerEnvironment.PROD_ECE.name()));
	}

	public String getServerUrl() {
		return serverUrl;
	}

	/** Address of one map tile on the tile server. */
	public String getTileUrl(int zoom, int x, int y) {
		// zoom 12, x 2200, y 1343 gives the tile server address followed by "/12/2200/1343.png";
		// an address ending in "/" would give "//".
		return tileServerUrl + "/" + zoom + "/" + x + "/" + y + ".png";
	}

	public ServerEnvironment getServerEnvironment() {
		return serverEnvironment;
	}
}
