/*
 * Holds one bike entry from the bike service: name, position, rent and return flags, slot counts,
 * provider and address. It has only getters and no constructor arguments, so every field keeps its
 * Java default (null, 0, false) unless filled from outside the class, as when an answer is parsed
 * into BikeResponse.
 */
package de.torvatec.android.communicate.webservice;

/**
 * A rental bike (or bike station slot) as the bike service sends it.
 */
public class Bike {

	private String name;
	private double latitude;
	private double longitude;
	private long number;
	/**
	 * The rent and return flags are separate booleans, so an entry can allow renting, returning,
	 * both or neither.
	 */
	private boolean canBeRented;
	private boolean canBeReturned;
	private long maxSlots;
	private long usedSlots;
	private String providerName;
	private String street;
	private String city;
	private String postalCode;
	private String country;

	public String getName() { return name; }
	public double getLatitude() { return latitude; }
	public double getLongitude() { return longitude; }
	public long getNumber() { return number; }
	public boolean isCanBeRented() { return canBeRented; }
	public boolean isCanBeReturned() { return canBeReturned; }
	public long getMaxSlots() { return maxSlots; }
	public long getUsedSlots() { return usedSlots; }
	public String getProviderName() { return providerName; }
	public String getStreet() { return street; }
	public String getCity() { return city; }
	public String getPostalCode() { return postalCode; }
	public String getCountry() { return country; }
}
