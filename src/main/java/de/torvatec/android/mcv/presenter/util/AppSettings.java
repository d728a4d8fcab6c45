package de.torvatec.android.mcv.presenter.util;

import android.content.Context;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings of the app that the screens read: the unit system (preference "units_configuration"
 * in "mcvAppPrefs"), the vehicle's header text, the tutorial content and the map mode of the
 * vehicle's region.
 */
public final class AppSettings {

	/**
	 * Must match SettingsActivity.PREFS_NAME, which writes the units.
	 */
	static final String PREFS_NAME = "mcvAppPrefs";

	/** Asset with the tutorials (TutorialContent as JSON). */
	static final String TUTORIAL_ASSET = "tutorials.json";

	private AppSettings() {
	}

	public static UnitsConstants.Units getUnits(Context context) {
		// METRIC when nothing is stored yet.
		int ordinal = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(UnitsConstants.PREF_UNITS,
				UnitsConstants.Units.METRIC.ordinal());
		UnitsConstants.Units[] units = UnitsConstants.Units.values();
		// An out-of-range ordinal falls back to METRIC instead of throwing.
		return ordinal >= 0 && ordinal < units.length ? units[ordinal] : UnitsConstants.Units.METRIC;
	}

	/** The imperial value if miles are used, else the metric one (values or resource ids). */
	public static int selectForDistanceUnit(Context context, int metricValue, int imperialValue) {
		// Only IMPERIAL selects the imperial value; JAPAN gets the metric one.
		return getUnits(context) == UnitsConstants.Units.IMPERIAL ? imperialValue : metricValue;
	}

	public static String getDistanceUnitLabel(Context context) {
		return context.getString(selectForDistanceUnit(context, AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER,
				AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE));
	}

	/** Header of the hero action bar: the model of the vehicle. */
	public static String getHeaderText(Context context, Vehicle vehicle) {
		if (vehicle == null || vehicle.getModel() == null) {
			return "";
		}
		// toUpperCase() uses the default locale, so the result can differ by language (e.g.
		// Turkish "i").
		return vehicle.getModel().toUpperCase();
	}

	/** The tutorials as JSON (TutorialContent), "{}" if the app has none. */
	public static String getTutorialJson(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(TUTORIAL_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			L.warn("no tutorials: " + e.getMessage());
			// A missing or unreadable asset gives "{}", an empty JSON object.
			return "{}";
		} finally {
			if (in != null) {
				try {
					// A failing close is ignored because the content is already read or the error
					// logged.
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * True for vehicles of the China region: the map shows its own tiles instead of the map
	 * service's, and the online search is not offered.
	 */
	public static boolean usesCustomTiles(Vehicle vehicle) {
		// A null vehicle never uses custom tiles.
		return vehicle != null && vehicle.getHub() == Vehicle.Hub.HUB_CN;
	}

	public static boolean isOnlineSearchMode(Vehicle vehicle) {
		return usesCustomTiles(vehicle);
	}

	/** Restricted map features (no search history) for the custom-tile region. */
	public static boolean isRestricted(Vehicle vehicle) {
		return usesCustomTiles(vehicle);
	}

	public static boolean isSupported(Vehicle vehicle) {
		// False both for null and for the custom-tile region.
		return vehicle != null && !usesCustomTiles(vehicle);
	}

	/** The vehicle's online search mode as sent by the server. */
	public static String getSearchMode(Vehicle vehicle) {
		return vehicle != null ? vehicle.getOnlineSearchMode() : null;
	}

	/**
	 * logLifecycle, log and logEvent all forward here.
	 */
	public static void onLifecycleEvent(String event) {
		L.debug("lifecycle", event);
	}

	public static void logLifecycle(String event) {
		onLifecycleEvent(event);
	}

	public static void log(String message) {
		onLifecycleEvent(message);
	}

	public static void logEvent(String event) {
		onLifecycleEvent(event);
	}
}
