package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One intermodal route to a destination, made of legs (walk, transit, ...), each with its polyline.
 */
public class IntermodalRoute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The getter hands out this list itself, so legs are added to it in place.
	 */
	private List<IntermodalRouteLeg> intermodalRouteLegList = new ArrayList<IntermodalRouteLeg>();

	public List<IntermodalRouteLeg> getIntermodalRouteLegList() {
		return intermodalRouteLegList;
	}

	/**
	 * One leg of a route.
	 */
	public static class IntermodalRouteLeg implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The getter returns this list itself. An empty list means the leg has no points.
		 */
		private List<GeoPosition> polyline = new ArrayList<GeoPosition>();

		public List<GeoPosition> getPolyline() {
			return polyline;
		}
	}
}
