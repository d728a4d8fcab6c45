/*
 * Stores the charging-station filter and four id strings in the private shared-preferences file
 * ops_manager. Reads go to the preferences on every call, while writes go only through the Editor
 * from edit(), whose setters chain and take effect on commit or apply. Booleans read false and
 * strings "" when unset. Several groups of alias getters and listener methods forward to the same
 * preferences, so every name for a setting returns the same stored value.
 */
package de.torvatec.android.communicate.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.robotoworks.mechanoid.Mechanoid;

/**
 * Settings of the operations: the charging-station filter and the server-id lists (favourites, contacts, routes,
 * destinations), kept in shared preferences. The screens read the same values under several getter names.
 */
public class OpsManager {

	/**
	 * Changing this name or any key below points the code at different stored entries, so values
	 * saved under the old names are no longer read.
	 */
	public static final String PREFS_NAME = "ops_manager";

	public static final String KEY_FILTER_ACTIVE = "filter_active";
	public static final String KEY_SHOW_ALL = "show_all";
	public static final String KEY_FREE_OF_CHARGE = "free_of_charge";
	public static final String KEY_OPEN_24H = "open_24h";
	public static final String KEY_FAST_CHARGING = "fast_charging";
	public static final String KEY_AVAILABLE_ONLY = "available_only";
	public static final String KEY_RENEWABLE = "renewable_energy";
	public static final String KEY_PARTNER = "partner";
	public static final String KEY_CONNECTOR_FILTER = "connector_filter";
	public static final String KEY_AUTH_METHOD_FILTER = "auth_method_filter";
	public static final String KEY_PAYMENT_FILTER = "payment_filter";
	public static final String KEY_OPERATOR_FILTER = "operator_filter";
	public static final String KEY_ACCESS_FILTER = "access_filter";
	public static final String KEY_LOCATION_FILTER = "location_filter";
	public static final String KEY_SERVICE_FILTER = "service_filter";
	public static final String KEY_COUNTRY_FILTER = "country_filter";
	public static final String KEY_SEARCH_TEXT = "search_text";
	public static final String KEY_FAVORITE_IDS = "favorite_ids";
	public static final String KEY_CONTACT_IDS = "contact_ids";
	public static final String KEY_ROUTE_IDS = "route_ids";
	public static final String KEY_DESTINATION_IDS = "destination_ids";

	/**
	 * One cached instance, replaced by getInstance when Mechanoid.getContext() returns a different
	 * object than the one it holds.
	 */
	private static OpsManager instance;

	protected final Context context;
	private final SharedPreferences prefs;

	/**
	 * Opens the preferences once per instance; getInstance builds instances from
	 * Mechanoid.getContext().
	 */
	protected OpsManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Synchronized so that concurrent calls see one cached instance; the context check is by
	 * identity, not equals.
	 */
	public static synchronized OpsManager getInstance() {
		if (instance == null || instance.context != Mechanoid.getContext()) {
			instance = new OpsManager(Mechanoid.getContext());
		}
		return instance;
	}

	/**
	 * Each call starts a new preferences editor; changes made through one Editor are held until
	 * its commit or apply and are lost if neither is called.
	 */
	public Editor edit() {
		return new Editor(prefs.edit());
	}

	/** Chainable editor of the settings. */
	public static class Editor {

		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		/**
		 * Both put overloads return this so the setters chain, e.g.
		 * edit().setFilterActive(true).setCountryFilter("DE").apply().
		 */
		private Editor put(String key, boolean value) {
			editor.putBoolean(key, value);
			return this;
		}

		private Editor put(String key, String value) {
			// Passing null to putString removes the key, so the matching getter then reads ""
			// again.
			editor.putString(key, value);
			return this;
		}

		public Editor setFilterActive(boolean value) { return put(KEY_FILTER_ACTIVE, value); }
		public Editor setShowAll(boolean value) { return put(KEY_SHOW_ALL, value); }
		public Editor setFreeOfCharge(boolean value) { return put(KEY_FREE_OF_CHARGE, value); }
		public Editor setOpen24h(boolean value) { return put(KEY_OPEN_24H, value); }
		public Editor setFastCharging(boolean value) { return put(KEY_FAST_CHARGING, value); }
		public Editor setAvailableOnly(boolean value) { return put(KEY_AVAILABLE_ONLY, value); }
		public Editor setRenewableEnergy(boolean value) { return put(KEY_RENEWABLE, value); }
		public Editor setPartner(boolean value) { return put(KEY_PARTNER, value); }
		public Editor setConnectorFilter(String value) { return put(KEY_CONNECTOR_FILTER, value); }
		public Editor setAuthMethodFilter(String value) { return put(KEY_AUTH_METHOD_FILTER, value); }
		public Editor setPaymentFilter(String value) { return put(KEY_PAYMENT_FILTER, value); }
		public Editor setOperatorFilter(String value) { return put(KEY_OPERATOR_FILTER, value); }
		public Editor setAccessFilter(String value) { return put(KEY_ACCESS_FILTER, value); }
		public Editor setLocationFilter(String value) { return put(KEY_LOCATION_FILTER, value); }
		public Editor setServiceFilter(String value) { return put(KEY_SERVICE_FILTER, value); }
		public Editor setCountryFilter(String value) { return put(KEY_COUNTRY_FILTER, value); }
		public Editor setSearchText(String value) { return put(KEY_SEARCH_TEXT, value); }
		public Editor setFavoriteIds(String value) { return put(KEY_FAVORITE_IDS, value); }
		public Editor setContactIds(String value) { return put(KEY_CONTACT_IDS, value); }
		public Editor setRouteIds(String value) { return put(KEY_ROUTE_IDS, value); }
		public Editor setDestinationIds(String value) { return put(KEY_DESTINATION_IDS, value); }

		/**
		 * commit writes synchronously and returns whether it succeeded; apply updates memory at
		 * once and writes to disk in the background without reporting the outcome.
		 */
		public boolean commit() {
			return editor.commit();
		}

		public void apply() {
			editor.apply();
		}
	}

	/**
	 * Unset string settings read as "", which ChargingStationFilter treats as no filter.
	 */
	private String string(String key) {
		return prefs.getString(key, "");
	}

	/**
	 * Every boolean setting reads false when it has never been written, so the filter starts
	 * switched off.
	 */
	public boolean isFilterActive() { return prefs.getBoolean(KEY_FILTER_ACTIVE, false); }
	public boolean isFreeOfCharge() { return prefs.getBoolean(KEY_FREE_OF_CHARGE, false); }
	public boolean isOpen24h() { return prefs.getBoolean(KEY_OPEN_24H, false); }
	public boolean isFastCharging() { return prefs.getBoolean(KEY_FAST_CHARGING, false); }
	public boolean isAvailableOnly() { return prefs.getBoolean(KEY_AVAILABLE_ONLY, false); }
	public boolean isRenewableEnergy() { return prefs.getBoolean(KEY_RENEWABLE, false); }
	public boolean isPartner() { return prefs.getBoolean(KEY_PARTNER, false); }
	public String getConnectorFilter() { return string(KEY_CONNECTOR_FILTER); }
	public String getAuthMethodFilter() { return string(KEY_AUTH_METHOD_FILTER); }
	public String getPaymentFilter() { return string(KEY_PAYMENT_FILTER); }
	public String getOperatorFilter() { return string(KEY_OPERATOR_FILTER); }
	public String getAccessFilter() { return string(KEY_ACCESS_FILTER); }
	public String getLocationFilter() { return string(KEY_LOCATION_FILTER); }
	public String getServiceFilter() { return string(KEY_SERVICE_FILTER); }
	public String getCountryFilter() { return string(KEY_COUNTRY_FILTER); }
	public String getSearchText() { return string(KEY_SEARCH_TEXT); }
	public String getFavoriteIds() { return string(KEY_FAVORITE_IDS); }
	public String getContactIds() { return string(KEY_CONTACT_IDS); }
	public String getRouteIds() { return string(KEY_ROUTE_IDS); }
	public String getDestinationIds() { return string(KEY_DESTINATION_IDS); }

	// the names the filter fragment reads the same settings by
	public boolean getSwitch24() { return isOpen24h(); }
	public boolean getAvailable() { return isAvailableOnly(); }
	public boolean getFreeCharging() { return isFreeOfCharge(); }
	public boolean getRenewable() { return isRenewableEnergy(); }
	public boolean getPartner() { return isPartner(); }
	/**
	 * Returns the filter-active switch, not a separate timer setting; setFilterActive is what
	 * changes it.
	 */
	public boolean isTimerActive() { return isFilterActive(); }
	public String getLocation() { return getLocationFilter(); }
	public String getAccess() { return getAccessFilter(); }
	public String getService() { return getServiceFilter(); }
	/**
	 * These key strings are the ones ChargingStationFilter passes to SelectionHelper.toInList,
	 * which splits them on commas.
	 */
	public String getConnectorKeys() { return getConnectorFilter(); }
	public String getAuthKeys() { return getAuthMethodFilter(); }
	public String getPaymentKeys() { return getPaymentFilter(); }
	public String getOperatorKeys() { return getOperatorFilter(); }

	// the names the filter activity reads them by
	public boolean isFreeCharging() { return isFreeOfCharge(); }
	/**
	 * isFilterEnabled and isTimerActive both return isFilterActive, so the fragment and the
	 * activity read one switch.
	 */
	public boolean isFilterEnabled() { return isFilterActive(); }
	public String getPlugIds() { return getConnectorFilter(); }
	public String getAuthIds() { return getAuthMethodFilter(); }
	public String getPayment() { return getPaymentFilter(); }
	public String getOperator() { return getOperatorFilter(); }

	/**
	 * Android's SharedPreferences holds registered listeners only weakly, so the caller has to
	 * keep its own reference or the callbacks can stop.
	 */
	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * addListener, registerPreferenceListener and their remove counterparts only forward here, so
	 * a listener added under one name is removed by any of the remove names.
	 */
	public void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		registerListener(listener);
	}

	public void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		unregisterListener(listener);
	}

	public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		registerListener(listener);
	}

	public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		unregisterListener(listener);
	}
}
