package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.model.dto.Poi;

/**
 * Address texts of places: line 1 street and house number, line 2 postcode and city, line 3 county (region),
 * line 4 country; a missing line is "". The one-line forms join the lines that are there with ", ".
 */
public final class PoiAddressFormatter {

    /**
     * Holds only static helpers, so no instance is ever made.
     */
    private PoiAddressFormatter() {
    }

    public static String formatLine1(AllPoiRecord poi) {
        return AddressFormatter.formatStreet(poi.getStreet(), poi.getStreetNumber());
    }

    public static String formatLine2(AllPoiRecord poi) {
        return AddressFormatter.join(poi.getPostalCode(), poi.getCity());
    }

    public static String formatLine3(AllPoiRecord poi) {
        return AddressFormatter.join(poi.getCounty(), null);
    }

    public static String formatLine4(AllPoiRecord poi) {
        return AddressFormatter.join(poi.getCountry(), null);
    }

    public static String formatAllPoiAddress(AllPoiRecord poi) {
        // A record with only street "A" number "1" and country "X" gives "A 1, X" when the
        // formatter returns "" for the empty lines.
        return oneLine(formatLine1(poi), formatLine2(poi), formatLine3(poi), formatLine4(poi));
    }

    public static String getAddressLine1(Poi poi) {
        return AddressFormatter.formatStreet(poi.getStreet(), poi.getStreetNumber());
    }

    public static String getAddressLine2(Poi poi) {
        return AddressFormatter.join(poi.getPostalCode(), poi.getCity());
    }

    /** A Poi has no county. */
    public static String getAddressLine3(Poi poi) {
        return "";
    }

    public static String getAddressLine4(Poi poi) {
        return AddressFormatter.join(poi.getCountry(), null);
    }

    public static String getAddressLine1(PoiRecord poi) {
        return AddressFormatter.formatStreet(poi.getStreet(), poi.getStreetNumber());
    }

    public static String getAddressLine2(PoiRecord poi) {
        return AddressFormatter.join(poi.getPostalCode(), poi.getCity());
    }

    /**
     * PoiRecord keeps this line in its region field, unlike the county used by the other record
     * kinds.
     */
    public static String getAddressLine3(PoiRecord poi) {
        return AddressFormatter.join(poi.getRegion(), null);
    }

    public static String getAddressLine4(PoiRecord poi) {
        return AddressFormatter.join(poi.getCountry(), null);
    }

    /**
     * Uses the PoiRecord overloads of the line getters, picked by the parameter type.
     */
    public static String formatPoiAddress(PoiRecord poi) {
        return oneLine(getAddressLine1(poi), getAddressLine2(poi), getAddressLine3(poi), getAddressLine4(poi));
    }

    public static String getAddressLine1(ChargingstationRecord station) {
        return AddressFormatter.formatStreet(station.getStreet(), station.getStreetNumber());
    }

    public static String getAddressLine2(ChargingstationRecord station) {
        return AddressFormatter.join(station.getPostalCode(), station.getCity());
    }

    public static String getAddressLine3(ChargingstationRecord station) {
        return AddressFormatter.join(station.getCounty(), null);
    }

    public static String getAddressLine4(ChargingstationRecord station) {
        return AddressFormatter.join(station.getCountry(), null);
    }

    public static String formatChargingStationAddress(ChargingstationRecord station) {
        return oneLine(getAddressLine1(station), getAddressLine2(station), getAddressLine3(station), getAddressLine4(station));
    }

    /** The same as {@link #formatChargingStationAddress(ChargingstationRecord)}. */
    public static String format(ChargingstationRecord station) {
        // Exists next to formatChargingStationAddress, so callers of either name get the same
        // text.
        return formatChargingStationAddress(station);
    }

    /**
     * Every line must be non-null, as length() is called on each one. A null line throws here
     * rather than being skipped.
     */
    private static String oneLine(String... lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            // Empty lines are skipped so that no ", , " appears. For example ("", "B", "", "D")
            // gives "B, D".
            if (line.length() > 0) {
                // The separator goes only between two kept lines, never at the start or the end.
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(line);
            }
        }
        // All four lines empty gives "".
        return text.toString();
    }
}
