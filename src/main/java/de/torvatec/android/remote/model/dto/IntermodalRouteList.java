package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Result of an intermodal routing request: the routes found.
 */
public class IntermodalRouteList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * This starts empty. getRoutes returns this list itself, not a copy.
	 */
	private List<IntermodalRoute> routes = new ArrayList<IntermodalRoute>();

	public List<IntermodalRoute> getRoutes() {
		return routes;
	}
}
