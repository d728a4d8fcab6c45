package com.velmeto.api.maps.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A geographic position in degrees. Unlike the map SDK's type its fields can be set after construction.
 */
public class LatLng {

    /**
     * Signed decimals with an optional exponent, for example "-12.5" or "3e-2". In ".5" only "5"
     * matches, so it reads as 5.
     */
    private static final Pattern NUMBER = Pattern.compile("[-+]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");

    /**
     * Mutable: changing a field of a LatLng already held as a key in a hash set or map changes its
     * hash.
     */
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * A position read from the first two numbers of the text (latitude, longitude), e.g. the text of
     * {@link #toString()}; an empty text gives 0/0, to be filled in by the caller.
     */
    public LatLng(String text) {
        // A null text reads as empty. Example: "lat/lng: (52.5,13.4)" gives 52.5/13.4; "52.5"
        // alone gives 52.5/0.
        Matcher m = NUMBER.matcher(text == null ? "" : text);
        if (m.find()) {
            latitude = Double.parseDouble(m.group());
            if (m.find()) {
                longitude = Double.parseDouble(m.group());
            }
        }
    }

    public com.google.android.gms.maps.model.LatLng toGoogle() {
        return new com.google.android.gms.maps.model.LatLng(latitude, longitude);
    }

    public static LatLng fromGoogle(com.google.android.gms.maps.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. That matches
        // the bit patterns used by hashCode, so equal objects hash alike.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        // The text constructor reads this form back.
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
