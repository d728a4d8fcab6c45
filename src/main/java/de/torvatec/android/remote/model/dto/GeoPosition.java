/*
 * Holds a latitude and longitude in degrees, with value-based equality and a "lat,lon" text form.
 */
package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * A geographic position (latitude and longitude in degrees).
 */
public class GeoPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;

	public GeoPosition() {
	}

	public GeoPosition(double lat, double lon) {
		this.latitude = lat;
		this.longitude = lon;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		GeoPosition other = (GeoPosition) o;
		// Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, which matches the
		// bit-based hashCode.
		return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
	}

	@Override
	public int hashCode() {
		long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
		return (int) (bits ^ (bits >>> 32));
	}

	@Override
	public String toString() {
		// Gives e.g. "48.1,11.5", with no space between the parts.
		return latitude + "," + longitude;
	}
}
