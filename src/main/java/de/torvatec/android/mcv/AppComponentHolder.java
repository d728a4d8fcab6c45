/*
 * Wraps one SharedPreferences file behind a process-wide singleton. Reads go straight to the
 * preferences, with a default for each key; writes are staged in an Editor over a fresh
 * SharedPreferences.Editor. Several methods are aliases of one another (the readiness checks, the
 * listener registrations, the editor getters), so they cannot differ. getInstance returns null
 * until init has run, and each init replaces any earlier instance.
 */
package de.torvatec.android.mcv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide state kept in the "mcvAppPrefs" preferences: the PIN state, the session flags and the map
 * settings. {@link #init(Context)} is called once by the Application; all writes go through one
 * {@link Editor} (reached as edit(), getPinManager(), getLoginOperations() or getPreferences()).
 */
public class AppComponentHolder {

	public static final String PREFS_NAME = "mcvAppPrefs";

	static final String KEY_PIN_STATE = "pin_state";
	static final String KEY_APP_LOGIN_STATE = "app_login_state";
	static final String KEY_SKIP_PIN_TIMEOUT = "skip_pin_timeout";
	static final String KEY_ZOOM = "map_zoom";
	static final String KEY_LATITUDE = "map_latitude";
	static final String KEY_LONGITUDE = "map_longitude";
	static final String KEY_HYBRID_MAP = "map_hybrid";
	static final String KEY_RANGE_SPIDER = "map_range_spider_enabled";
	static final String KEY_CHARGING_STATIONS = "map_charging_stations_enabled";
	static final String KEY_BIKES = "map_bikes_enabled";
	static final String KEY_MY_PLACES = "map_my_places_enabled";
	static final String KEY_DESTINATIONS = "map_destinations_enabled";
	static final String KEY_SHOW_ALL_CHARGING_STATIONS = "show_all_charging_stations";
	static final String KEY_SHOW_ALL_BIKE_GROUPS = "show_all_bike_groups";
	static final String KEY_SHOW_ALL_FAVORITES = "show_all_favorites";
	static final String KEY_SHOW_ALL_DESTINATIONS = "show_all_destinations";

	private static final int DEFAULT_ZOOM = 12;

	private static AppComponentHolder instance;

	private final SharedPreferences preferences;

	private AppComponentHolder(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		// The application context is kept instead of the caller's, so an Activity passed in is not
		// held by the singleton.
		instance = new AppComponentHolder(context.getApplicationContext());
	}

	public static AppComponentHolder getInstance() {
		return instance;
	}

	/** Ordinal of {@link Constants.PIN_STATE}. */
	public int getPinState() {
		// An unset state reads as UNDEFINED's ordinal; states are stored and compared by ordinal,
		// so reordering Constants.PIN_STATE changes what the stored numbers mean.
		return preferences.getInt(KEY_PIN_STATE, Constants.PIN_STATE.UNDEFINED.ordinal());
	}

	public boolean isSkipPinTimeout() {
		return preferences.getBoolean(KEY_SKIP_PIN_TIMEOUT, false);
	}

	/** Login, car choice and PIN creation are done: the selected vehicle and its data can be used. */
	public boolean isReady() {
		// True only in CHECK_PIN or CHANGE_PIN; every other state, including the UNDEFINED default
		// on a fresh install, gives false.
		return getPinState() == Constants.PIN_STATE.CHECK_PIN.ordinal()
				|| getPinState() == Constants.PIN_STATE.CHANGE_PIN.ordinal();
	}

	/**
	 * isInitialized, isDataReady and hasSelectedVehicle all return isReady(), so a change there
	 * changes all three.
	 */
	public boolean isInitialized() {
		return isReady();
	}

	public boolean isDataReady() {
		return isReady();
	}

	public boolean hasSelectedVehicle() {
		return isReady();
	}

	/**
	 * Zoom is stored as an int and widened to float here; with nothing stored it is 12, and a
	 * stored 15 reads as 15.0f.
	 */
	public float getZoom() {
		return preferences.getInt(KEY_ZOOM, DEFAULT_ZOOM);
	}

	/**
	 * Latitude and longitude each default to 0f, so before the first save the map position reads
	 * as 0,0.
	 */
	public float getLatitude() {
		return preferences.getFloat(KEY_LATITUDE, 0f);
	}

	public float getLongitude() {
		return preferences.getFloat(KEY_LONGITUDE, 0f);
	}

	public boolean isHybridMap() {
		return preferences.getBoolean(KEY_HYBRID_MAP, false);
	}

	/**
	 * Defaults differ per layer: range spider, charging stations, my places and destinations are
	 * on until turned off, while bikes, the hybrid map and the four show-all flags are off.
	 */
	public boolean isRangeSpiderEnabled() {
		return preferences.getBoolean(KEY_RANGE_SPIDER, true);
	}

	public boolean isChargingStationsEnabled() {
		return preferences.getBoolean(KEY_CHARGING_STATIONS, true);
	}

	public boolean isBikeEnabled() {
		return preferences.getBoolean(KEY_BIKES, false);
	}

	public boolean isMyPlacesEnabled() {
		return preferences.getBoolean(KEY_MY_PLACES, true);
	}

	public boolean isDestinationsEnabled() {
		return preferences.getBoolean(KEY_DESTINATIONS, true);
	}

	public boolean isShowAllChargingStations() {
		return preferences.getBoolean(KEY_SHOW_ALL_CHARGING_STATIONS, false);
	}

	public boolean isShowAllBikeGroups() {
		return preferences.getBoolean(KEY_SHOW_ALL_BIKE_GROUPS, false);
	}

	public boolean isShowAllFavorites() {
		return preferences.getBoolean(KEY_SHOW_ALL_FAVORITES, false);
	}

	public boolean isShowAllDestinations() {
		return preferences.getBoolean(KEY_SHOW_ALL_DESTINATIONS, false);
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		// SharedPreferences keeps listeners only by weak reference, so a listener that nothing
		// else holds may stop getting changes.
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * This, unregisterPreferenceListener and registerOnSharedPreferenceChangeListener only forward
	 * to the two methods above.
	 */
	public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		registerListener(listener);
	}

	public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		unregisterListener(listener);
	}

	public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		registerListener(listener);
	}

	public Editor edit() {
		// Each call wraps a new SharedPreferences.Editor, so two Editors stage their writes apart,
		// and for a key both set the later commit or apply wins.
		return new Editor(preferences.edit());
	}

	/** PIN state writes: getPinManager().forState(state).apply(). */
	public Editor getPinManager() {
		// getPinManager, getLoginOperations and getPreferences each return edit(): the names
		// differ, but the editor and its setters are the same.
		return edit();
	}

	/** Login writes: getLoginOperations().setPinState(state).execute(). */
	public Editor getLoginOperations() {
		return edit();
	}

	/** Session flags: getPreferences().setSkipPinTimeout(false).commit(). */
	public Editor getPreferences() {
		return edit();
	}

	/**
	 * Fluent editor over the app preferences; nothing is stored before commit(), apply() or execute().
	 */
	public static class Editor {

		/**
		 * Each setter stages its value here and returns this, so calls chain; readers see nothing
		 * staged until commit, apply or execute.
		 */
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public Editor setPinState(int pinState) {
			editor.putInt(KEY_PIN_STATE, pinState);
			return this;
		}

		public Editor forState(int pinState) {
			return setPinState(pinState);
		}

		public Editor setAppLoginState(boolean loginState) {
			editor.putBoolean(KEY_APP_LOGIN_STATE, loginState);
			return this;
		}

		public Editor setSkipPinTimeout(boolean skip) {
			editor.putBoolean(KEY_SKIP_PIN_TIMEOUT, skip);
			return this;
		}

		/**
		 * Takes an int though getZoom returns a float, so a fractional map zoom must be rounded or
		 * cut by the caller before saving.
		 */
		public Editor setZoom(int zoom) {
			editor.putInt(KEY_ZOOM, zoom);
			return this;
		}

		public Editor setLatitude(float latitude) {
			editor.putFloat(KEY_LATITUDE, latitude);
			return this;
		}

		public Editor setLongitude(float longitude) {
			editor.putFloat(KEY_LONGITUDE, longitude);
			return this;
		}

		public Editor setHybridMap(boolean hybrid) {
			editor.putBoolean(KEY_HYBRID_MAP, hybrid);
			return this;
		}

		public Editor setRangeSpiderEnabled(boolean enabled) {
			editor.putBoolean(KEY_RANGE_SPIDER, enabled);
			return this;
		}

		public Editor setChargingStationsEnabled(boolean enabled) {
			editor.putBoolean(KEY_CHARGING_STATIONS, enabled);
			return this;
		}

		public Editor setBikeEnabled(boolean enabled) {
			editor.putBoolean(KEY_BIKES, enabled);
			return this;
		}

		public Editor setMyPlacesEnabled(boolean enabled) {
			editor.putBoolean(KEY_MY_PLACES, enabled);
			return this;
		}

		public Editor setDestinationsEnabled(boolean enabled) {
			editor.putBoolean(KEY_DESTINATIONS, enabled);
			return this;
		}

		public Editor setShowAllChargingStations(boolean showAll) {
			editor.putBoolean(KEY_SHOW_ALL_CHARGING_STATIONS, showAll);
			return this;
		}

		public Editor setShowAllBikeGroups(boolean showAll) {
			editor.putBoolean(KEY_SHOW_ALL_BIKE_GROUPS, showAll);
			return this;
		}

		public Editor setShowAllFavorites(boolean showAll) {
			editor.putBoolean(KEY_SHOW_ALL_FAVORITES, showAll);
			return this;
		}

		public Editor setShowAllDestinations(boolean showAll) {
			editor.putBoolean(KEY_SHOW_ALL_DESTINATIONS, showAll);
			return this;
		}

		/**
		 * commit writes at once and returns whether it succeeded; apply returns at once and writes
		 * in the background with no result; execute is commit under another name.
		 */
		public boolean commit() {
			return editor.commit();
		}

		public void apply() {
			editor.apply();
		}

		public boolean execute() {
			return commit();
		}
	}
}
