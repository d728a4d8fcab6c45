/*
 * Carries an address to be geocoded; Message.fromByteArray rebuilds it from JSON under the
 * GEOCODE_REQUEST id.
 */
package de.torvatec.mcv.gear.common.sap;

public class GeocodeRequestMessage extends Message {

	private String address;

	public GeocodeRequestMessage(String address) {
		super(MsgId.GEOCODE_REQUEST);
		this.address = address;
	}

	private GeocodeRequestMessage() {
		super(MsgId.GEOCODE_REQUEST);
	}

	public String getAddress() {
		return address;
	}

}
