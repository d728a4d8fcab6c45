/*
 * Carries one phone position fix as a LOCATION_UPDATE message. A caller creates the message, fills
 * a Location through its setters and attaches it with setLocation; neither class defines getters.
 */
package de.torvatec.mcv.gear.common.sap;

/**
 * The device should use this location as geographic location.
 */
public class LocationUpdatesMessage extends Message {

	/**
	 * Stays null until setLocation is called, because the constructor sets only the message id.
	 */
	private Location location;

	public LocationUpdatesMessage() {
		super(MsgId.LOCATION_UPDATE);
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

		public void setAccuracy(float accuracy) {
			this.accuracy = accuracy;
		}

		public void setAltitude(double altitude) {
			this.altitude = altitude;
		}

		public void setSpeed(float speed) {
			this.speed = speed;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public void setLon(double lon) {
			this.lon = lon;
		}

		public void setHeading(float heading) {
			this.heading = heading;
		}
	}

}
