package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the local search service's answer: the places found, nearest first.
 */
public class LocalSearchResponse {

	/**
	 * Initialised empty, so getPlaces does not return null when nothing fills the list.
	 */
	private List<Place> places = new ArrayList<Place>();

	public List<Place> getPlaces() {
		return places;
	}

	/** A place as the local search sends it (type: a Poi.PoiType name). */
	public static class Place {
		/**
		 * There are no setters: fields that are not sent keep their defaults, so null strings, and
		 * 0.0 for the coordinates and rating, which cannot tell a missing rating from a zero one.
		 */
		private String name;
		private String type;
		private String street;
		private String streetNumber;
		private String postalCode;
		private String city;
		private String country;
		private double latitude;
		private double longitude;
		private double rating;
		private String website;

		public String getName() { return name; }
		public String getType() { return type; }
		public String getStreet() { return street; }
		public String getStreetNumber() { return streetNumber; }
		public String getPostalCode() { return postalCode; }
		public String getCity() { return city; }
		public String getCountry() { return country; }
		public double getLatitude() { return latitude; }
		public double getLongitude() { return longitude; }
		public double getRating() { return rating; }
		public String getWebsite() { return website; }
	}
}
