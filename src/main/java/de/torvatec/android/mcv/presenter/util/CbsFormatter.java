package de.torvatec.android.mcv.presenter.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.torvatec.android.commons.AppResources;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts of the condition based service (CBS) entries (remaining distance, due date) and of the
 * mobility lists: reachability of places and charging stations, availability and distance of bike
 * stations, connector names.
 */
public final class CbsFormatter {

	/** km to miles. */
	static final double MILES_PER_KM = 0.62137;

	private CbsFormatter() {
	}

	/**
	 * @param remainingMileage remaining distance in km; 0 or less if the service has no distance
	 * @return the distance in the unit system's unit, "" if there is none
	 */
	public static String formatMileage(int remainingMileage, UnitsConstants.Units units) {
		// Zero or negative means the service has no distance, so nothing is shown rather than 0.
		if (remainingMileage <= 0) {
			return "";
		}
		// For example, 1000 km in imperial is 621.37, shown as 621. The number is rounded to whole
		// units and grouped by locale ("1,234" in English).
		double value = units == UnitsConstants.Units.IMPERIAL ? remainingMileage * MILES_PER_KM : remainingMileage;
		NumberFormat format = NumberFormat.getIntegerInstance(Locale.getDefault());
		return format.format(Math.round(value));
	}

	/**
	 * @param cbsDueDate due date as "yyyy-MM-dd" or "yyyy-MM"
	 * @return the localized date ("" if there is none; the text itself if it is no such date)
	 */
	public static String formatDate(String cbsDueDate) {
		if (cbsDueDate == null || cbsDueDate.trim().length() == 0) {
			return "";
		}
		String text = cbsDueDate.trim();
		try {
			// Longer than "yyyy-MM" counts as a full date and only the first 10 characters are
			// parsed, so a trailing time part is ignored. A text of 8 or 9 characters throws
			// StringIndexOutOfBoundsException and is returned as it is.
			if (text.length() > 7) {
				// SimpleDateFormat is lenient by default: an out-of-range month or day rolls over
				// instead of failing.
				Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.substring(0, 10));
				return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
			}
			Date date = new SimpleDateFormat("yyyy-MM", Locale.US).parse(text);
			// Month and year only, as MM/yyyy in the default locale.
			return new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return text;
		} catch (StringIndexOutOfBoundsException e) {
			return text;
		}
	}

	/**
	 * Text of an enum value (e.g. Poi.Reachability): the string resource prefix + name if the app has
	 * it, else the name in words; "" for none.
	 */
	static String enumText(Context context, String prefix, String name) {
		if (name == null || name.length() == 0) {
			return "";
		}
		// 0 means the app has no string named prefix + name.
		int id = context.getResources().getIdentifier(prefix + name, "string", context.getPackageName());
		if (id != 0) {
			return context.getString(id);
		}
		// Fallback: underscores become spaces and only the first letter is capitalized, e.g.
		// OUT_OF_RANGE gives "Out of range".
		String words = name.replace('_', ' ').toLowerCase(Locale.getDefault());
		return Character.toUpperCase(words.charAt(0)) + words.substring(1);
	}

	static String reachabilityText(Context context, String reachability) {
		return enumText(context, "SID_CE_BMWIREMOTE_MOBILITY_REACHABILITY_", reachability);
	}

	/** Shows the reachability; hidden if there is none. @return true if the place is reachable */
	private static boolean showReachabilityText(TextView view, String reachability) {
		String text = reachabilityText(view.getContext(), reachability);
		view.setText(text);
		view.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		// Only the exact name REACHABLE counts; null or any other value gives false.
		return Poi.Reachability.REACHABLE.name().equals(reachability);
	}

	public static void setReachabilityText(TextView view, ChargingstationRecord station) {
		showReachabilityText(view, station.getReachability());
	}

	public static void setReachabilityText(TextView view, Vehicle vehicle, Poi poi) {
		// A missing reachability hides the view.
		showReachabilityText(view, poi.getReachability() != null ? poi.getReachability().name() : null);
	}

	public static void setReachabilityText(TextView view, Vehicle vehicle, AllPoiRecord poi) {
		showReachabilityText(view, poi.getReachability());
	}

	/** Reachability of a favourite; none for a vehicle without electric range. */
	public static void showReachability(TextView view, Vehicle vehicle, AllPoiRecord poi) {
		// Passing null hides the view for vehicles without electric range; the two methods below
		// return false for them.
		showReachabilityText(view, VehicleChecks.hasNoElectricRange(vehicle) ? null : poi.getReachability());
	}

	/** @return true if the charging station is reachable */
	public static boolean formatChargingStationReachability(TextView view, Vehicle vehicle, ChargingstationRecord station) {
		return showReachabilityText(view, VehicleChecks.hasNoElectricRange(vehicle) ? null : station.getReachability());
	}

	/** @return true if the place is reachable */
	public static boolean formatPoiReachability(TextView view, Vehicle vehicle, PoiRecord poi) {
		return showReachabilityText(view, VehicleChecks.hasNoElectricRange(vehicle) ? null : poi.getReachability());
	}

	/**
	 * Status line of a charging station: its reachability and, with showAvailability, whether a
	 * connector is free.
	 */
	public static void setStatusText(TextView view, ChargingstationRecord station, boolean showAvailability) {
		Context context = view.getContext();
		StringBuilder text = new StringBuilder(reachabilityText(context, station.getReachability()));
		String availability = station.getAvailability();
		// Availability is added only when requested, present and not UNKNOWN. The comma appears
		// only after a reachability text.
		if (showAvailability && availability != null && !Poi.Availability.UNKNOWN.name().equals(availability)) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(enumText(context, "SID_CE_BMWIREMOTE_MOBILITY_AVAILABILITY_", availability));
		}
		view.setText(text);
	}

	/** Number of bikes to rent at the station. */
	public static void formatAvailability(TextView view, BikegroupRecord bikegroup) {
		// Turned into text so the count is never taken as a resource id by setText(int).
		view.setText(String.valueOf(bikegroup.getCanBeRented()));
	}

	public static void formatBikeAvailability(TextView view, BikegroupRecord bikegroup) {
		formatAvailability(view, bikegroup);
	}

	/** Distance to the bike station (meters in the record) in the app's unit system. */
	public static void formatDistance(TextView view, BikegroupRecord bikegroup) {
		Context context = view.getContext();
		long meters = bikegroup.getDistance();
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		// At most one decimal, rounded half-even. For example, 1250 m gives "1.2" km, and 1500 m
		// in imperial gives 0.932, shown as "0.9".
		format.setMaximumFractionDigits(1);
		String text;
		// Imperial always shows miles, even for short distances.
		if (AppSettings.getUnits(context) == UnitsConstants.Units.IMPERIAL) {
			text = format.format(meters / 1000.0 * MILES_PER_KM) + " "
					+ context.getString(de.torvatec.android.mcv.AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
		} else if (meters < 1000) {
			// Below 1 km the whole meters are shown, e.g. "850 m".
			text = meters + " m";
		} else {
			text = format.format(meters / 1000.0) + " "
					+ context.getString(de.torvatec.android.mcv.AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER);
		}
		view.setText(text);
	}

	/** Localized name of a connector type (Poi.ConnectorTypes name), "" if unknown. */
	public static String getPlugLabel(Context context, String type) {
		// 0 means an unknown or null type; equals tolerates a null type.
		int id = 0;
		if (Poi.ConnectorTypes.HOME_PLUG.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_HOME;
		} else if (Poi.ConnectorTypes.CHADEMO.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_CHADEMO;
		} else if (Poi.ConnectorTypes.TYPE_1.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE1;
		} else if (Poi.ConnectorTypes.TYPE_2.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE2;
		} else if (Poi.ConnectorTypes.TYPE_3.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPE3;
		} else if (Poi.ConnectorTypes.CEE.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_CEE;
		} else if (Poi.ConnectorTypes.COMBO_1.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COMBO1;
		} else if (Poi.ConnectorTypes.COMBO_2.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_COMBO2;
		} else if (Poi.ConnectorTypes.TYPE_CN.name().equals(type)) {
			id = AppResources.StringRes.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_CONNECTOR_ACTYPECN;
		}
		return id != 0 ? context.getString(id) : "";
	}

	/** Name of a connector of a charging station: its label, or the type if it has none. */
	public static String formatConnector(Context context, String type) {
		String label = getPlugLabel(context, type);
		// Unknown types show their raw name, and null gives "".
		return label.length() > 0 ? label : (type != null ? type : "");
	}
}
