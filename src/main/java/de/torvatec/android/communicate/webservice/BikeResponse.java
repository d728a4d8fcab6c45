package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the bike service's answer.
 */
public class BikeResponse {

	/**
	 * Initialised empty, so the getter does not return null when nothing fills the list.
	 */
	private List<Bike> bikes = new ArrayList<Bike>();

	public List<Bike> getBikes() {
		return bikes;
	}
}
