package de.torvatec.mcv.gear.common.sap;

/**
 * The device should use this location as geographic location.
 */
public class LocationUpdatesMessage extends Message {

	private Location location;

	public LocationUpdatesMessage() {
		super(MsgId.LOCATION_UPDATE);
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * A position fix of the phone.
	 */
	public static class Location {

		private float accuracy;

		private double altitude;

		private float speed;

		private double lat;

		private double lon;

		private float heading;

		public Location() {
		}

		public float getAccuracy() {
			return accuracy;
		}

		public void setAccuracy(float accuracy) {
			this.accuracy = accuracy;
		}

		public double getAltitude() {
			return altitude;
		}

		public void setAltitude(double altitude) {
			this.altitude = altitude;
		}

		public float getSpeed() {
			return speed;
		}

		public void setSpeed(float speed) {
			this.speed = speed;
		}

		public double getLat() {
			return lat;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public double getLon() {
			return lon;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public float getHeading() {
			return heading;
		}

		public void setHeading(float heading) {
			this.heading = heading;
		}
	}

}
