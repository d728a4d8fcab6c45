package de.torvatec.mcv.gear.common.sap;

import de.torvatec.android.remote.model.dto.Poi;

public class GeocodeResponseMessage extends Message {
	
	/**
	 * Contains the geocoded address or null, if no address was resolved
	 */
	private Poi poi;

	public GeocodeResponseMessage(Poi poi) {
		super(MsgId.GEOCODE_RESPONSE);
		this.poi = poi;
	}
	
	/**
	 * Used by Gson; poi stays null when the JSON carries none, meaning nothing was resolved.
	 */
	private GeocodeResponseMessage() {
		super(MsgId.GEOCODE_RESPONSE);
	}

	public Poi getPoi() {
		return poi;
	}

}
