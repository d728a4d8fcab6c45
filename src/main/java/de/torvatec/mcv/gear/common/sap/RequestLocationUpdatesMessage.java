/*
 * Asks for device location updates to be turned on or off; the flag stays false until
 * setEnableLocationUpdates changes it.
 */
package de.torvatec.mcv.gear.common.sap;

public class RequestLocationUpdatesMessage extends Message {
	
	private boolean enableLocationUpdates;

	public RequestLocationUpdatesMessage() {
		super(MsgId.REQUEST_LOCATION_UPDATES);
	}

	public boolean isEnableLocationUpdates() {
		return enableLocationUpdates;
	}

	public void setEnableLocationUpdates(boolean enableLocationUpdates) {
		this.enableLocationUpdates = enableLocationUpdates;
	}

}
