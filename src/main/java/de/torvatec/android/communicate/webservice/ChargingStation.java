/*
 * Holds one charging station from the charging-station service: address, contact, position,
 * operating details and three lists of connectors, authentication methods and payment methods.
 * There are no setters, so fields are filled from outside the class, as when an answer is parsed
 * into ChargingStationResponse. The three lists start as empty ArrayLists, so while nothing
 * replaces them the getters give an empty list rather than null.
 */
package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * A charging station as the charging-station service sends it.
 */
public class ChargingStation {

	/** an authentication or payment method: server id and label */
	public static class Method {
		private String id;
		private String label;

		public String getId() {
			return id;
		}

		public String getLabel() {
			return label;
		}
	}

	/**
	 * Server id of the station, the kind of id ChargingStationRequest.setIds takes as a
	 * comma-separated list.
	 */
	private long id;
	private String name;
	private String street;
	private String streetNumber;
	private String city;
	private String postalCode;
	private String county;
	private String country;
	private String phone;
	private String email;
	private String website;
	/**
	 * Latitude and longitude default to 0.0 if never filled, and 0.0/0.0 is a real point on the
	 * map, so a zero cannot be told apart from a missing position.
	 */
	private double latitude;
	private double longitude;
	private String availability;
	private String operator;
	private String provider;
	private String openingHours;
	private String access;
	private String additionalInfo;
	private boolean preferredPartner;
	private String preferredPartnerUrl;
	private String location;
	private boolean freeCharge;
	private boolean open24h;
	private boolean greenEnergy;
	private String serviceType;
	/**
	 * The getters return these list fields themselves, not copies, so changing the list from
	 * getConnectors() changes this station.
	 */
	private List<Connector> connectors = new ArrayList<Connector>();
	private List<Method> authenticationMethods = new ArrayList<Method>();
	private List<Method> paymentMethods = new ArrayList<Method>();

	public long getId() { return id; }
	public String getName() { return name; }
	public String getStreet() { return street; }
	public String getStreetNumber() { return streetNumber; }
	public String getCity() { return city; }
	public String getPostalCode() { return postalCode; }
	public String getCounty() { return county; }
	public String getCountry() { return country; }
	public String getPhone() { return phone; }
	public String getEmail() { return email; }
	public String getWebsite() { return website; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public String getAvailability() { return availability; }
	public String getOperator() { return operator; }
	public String getProvider() { return provider; }
	public String getOpeningHours() { return openingHours; }
	public String getAccess() { return access; }
	public String getAdditionalInfo() { return additionalInfo; }
	public boolean isPreferredPartner() { return preferredPartner; }
	public String getPreferredPartnerUrl() { return preferredPartnerUrl; }
	public String getLocation() { return location; }
	public boolean isFreeCharge() { return freeCharge; }
	public boolean isOpen24h() { return open24h; }
	public boolean isGreenEnergy() { return greenEnergy; }
	public String getServiceType() { return serviceType; }
	public List<Connector> getConnectors() { return connectors; }
	public List<Method> getAuthenticationMethods() { return authenticationMethods; }
	public List<Method> getPaymentMethods() { return paymentMethods; }
}
