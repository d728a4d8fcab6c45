package de.torvatec.android.communicate.webservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the connectivity service's answer: the server ids of the user's favourites, contacts, routes and
 * destinations.
 */
public class ConnectivityResponse {

	/**
	 * All four lists start empty, so the getters never return null when nothing fills them;
	 * callers get the live lists.
	 */
	private List<String> favorites = new ArrayList<String>();
	private List<String> contacts = new ArrayList<String>();
	private List<String> routes = new ArrayList<String>();
	private List<String> destinations = new ArrayList<String>();

	public List<String> getFavorites() { return favorites; }
	public List<String> getContacts() { return contacts; }
	public List<String> getRoutes() { return routes; }
	public List<String> getDestinations() { return destinations; }
}
