package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server answer holding the range spider (the area the car reaches with its remaining range).
 */
public class RangeSpiderData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor leaves this null, so callers must check before reading the
	 * spider.
	 */
	private RangeSpider rangeSpider;

	public RangeSpiderData() {
	}

	public RangeSpiderData(RangeSpider rangeSpider) {
		this.rangeSpider = rangeSpider;
	}

	public RangeSpider getRangeSpider() {
		return rangeSpider;
	}

	/**
	 * The reachable area around the car: its center and one range map per driving mode.
	 */
	public static class RangeSpider implements Serializable {

		private static final long serialVersionUID = 1L;

		private GeoPosition center;
		/**
		 * This starts empty and is returned as is by getRangemaps.
		 */
		private List<RangeMap> rangemaps = new ArrayList<RangeMap>();

		public RangeSpider() {
		}

		/** Deep copy. */
		public RangeSpider(RangeSpider other) {
			// A null center stays null in the copy.
			if (other.center != null) {
				center = new GeoPosition(other.center.getLatitude(), other.center.getLongitude());
			}
			// A source with null rangemaps gives an empty list in the copy, not null.
			if (other.rangemaps != null) {
				for (RangeMap map : other.rangemaps) {
					// Each map and each of its points is copied. Editing the copy never touches
					// the source spider.
					rangemaps.add(new RangeMap(map));
				}
			}
		}

		public GeoPosition getCenter() {
			return center;
		}

		public void setCenter(GeoPosition center) {
			this.center = center;
		}

		public List<RangeMap> getRangemaps() {
			return rangemaps;
		}

		/**
		 * The reachable area in one driving mode: a closed polyline around the center and the radius (km).
		 */
		public static class RangeMap implements Serializable {

			private static final long serialVersionUID = 1L;

			private DrivingMode type;
			/**
			 * The radius is a primitive double and defaults to 0 when not sent.
			 */
			private double radius;
			private List<GeoPosition> polylines = new ArrayList<GeoPosition>();

			public RangeMap() {
			}

			public RangeMap(RangeMap other) {
				// Enum constants are sharable, so type is assigned directly. Only the points need
				// new objects.
				type = other.type;
				radius = other.radius;
				// A null polylines list in the source becomes an empty list here.
				if (other.polylines != null) {
					for (GeoPosition p : other.polylines) {
						polylines.add(new GeoPosition(p.getLatitude(), p.getLongitude()));
					}
				}
			}

			public DrivingMode getType() {
				return type;
			}

			public void setType(DrivingMode type) {
				this.type = type;
			}

			public double getRadius() {
				return radius;
			}

			public void setRadius(double radius) {
				this.radius = radius;
			}

			public List<GeoPosition> getPolylines() {
				return polylines;
			}

			/** Driving modes, from the most range-consuming to the most saving one. */
			public enum DrivingMode {
				COMFORT, ECO_PRO, ECO_PRO_PLUS
			}
		}
	}
}
