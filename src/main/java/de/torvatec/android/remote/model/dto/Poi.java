package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A point of interest or destination: address, position, contact data; what the app sends to the car.
 */
public class Poi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The type defaults to UNDEFINED rather than null, unless setType or the constructor is given
	 * null.
	 */
	private PoiType type = PoiType.UNDEFINED;
	private String name;
	private String street;
	private String streetNumber;
	private String postalCode;
	private String city;
	private String country;
	/**
	 * Boxed Double, so that "no coordinates" stays different from a real position at 0,0.
	 */
	private Double latitude;
	private Double longitude;
	private String phone;
	/**
	 * This starts empty. setPhoneNumbers replaces the whole list and accepts null.
	 */
	private List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
	private String email;
	private String web;
	private String organization;
	private String subject;
	private String additionalInfo;
	/**
	 * Reachability starts as UNKNOWN, not null, until a check sets it.
	 */
	private Reachability reachability = Reachability.UNKNOWN;
	private boolean favorite;
	private boolean useAsDestination;

	public Poi() {
	}

	/**
	 * Coordinates stay unset here, so getLocation returns null until setLocation is called.
	 */
	public Poi(PoiType type) {
		this.type = type;
	}

	public PoiType getType() {
		return type;
	}

	public void setType(PoiType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * This returns 0 while no latitude is set, so 0 cannot tell "unset" from the equator. Use
	 * getLocation to check whether coordinates exist.
	 */
	public double getLatitude() {
		return latitude == null ? 0 : latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude == null ? 0 : longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** The position, null while no coordinates are set. */
	public GeoPosition getLocation() {
		// Both coordinates must be set. Calling setLatitude alone still leaves this returning
		// null.
		if (latitude == null || longitude == null) {
			return null;
		}
		// This builds a new object on each call, so changing it does not change this Poi.
		return new GeoPosition(latitude, longitude);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * This returns the list itself, so changes to it change this Poi.
	 */
	public List<PhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeb() {
		return web;
	}

	public void setWeb(String web) {
		this.web = web;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setAdditionalInfo(String additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public Reachability getReachability() {
		return reachability;
	}

	public void setReachability(Reachability reachability) {
		this.reachability = reachability;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setUseAsDestination(boolean useAsDestination) {
		this.useAsDestination = useAsDestination;
	}

	/**
	 * A phone number with its label (e.g. "mobile").
	 */
	public static class PhoneNumber implements Serializable {

		private static final long serialVersionUID = 1L;

		private String number;
		private String label;

		public PhoneNumber() {
		}

		public PhoneNumber(String number, String label) {
			// Both values are stored as given. Either may be null.
			this.number = number;
			this.label = label;
		}
	}

	/** Kind of a point of interest (names are stored in the database and read back with valueOf). */
	public enum PoiType {
		/**
		 * Renaming or removing a constant makes valueOf throw IllegalArgumentException for rows
		 * that were stored under the old name.
		 */
		UNDEFINED, PLACEHOLDER, HOME, WORK, FRIEND, CULTURE, RESTAURANT, SCHOOL, SHOPPING, BIKE, CHARGING_STATION
	}

	/** Whether the car reaches the point with its remaining range. */
	public enum Reachability {
		REACHABLE, NOT_REACHABLE, CHECK_REACHABLE, UNKNOWN
	}

	/** Access of a charging station. */
	public enum Access {
		PUBLIC, RESTRICTED
	}

	/** Availability of a charging station's connectors. */
	public enum Availability {
		AVAILABLE, OCCUPIED, UNKNOWN
	}

	/** Where a charging station is. */
	public enum LocationType {
		INDOOR, OUTDOOR
	}

	/** Service of a charging station. */
	public enum ServiceType {
		SELF_SERVICE, VALET
	}

	/** Payment accepted at a charging station. */
	public enum PaymentTypes {
		CASH, CREDIT_CARD
	}

	/** Charging connector types. */
	public enum ConnectorTypes {
		HOME_PLUG, CHADEMO, TYPE_1, TYPE_2, TYPE_3, CEE, COMBO_1, COMBO_2, TYPE_CN
	}
}
