/*
 * Holds a dealer's name, address parts, phone and coordinates behind getters only; with no setters
 * or constructor arguments, a plain new instance returns null for every string and 0.0 for both
 * coordinates.
 */
package de.torvatec.android.communicate.data;

/**
 * Name, address, phone and position of a dealer.
 */
public class DealerData {

	private String name;
	private String street;
	private String houseNumber;
	private String postalCode;
	private String city;
	private String country;
	private String phone;
	private double latitude;
	private double longitude;

	public String getName() { return name; }
	public String getStreet() { return street; }
	public String getHouseNumber() { return houseNumber; }
	public String getPostalCode() { return postalCode; }
	public String getCity() { return city; }
	public String getCountry() { return country; }
	public String getPhone() { return phone; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
}
