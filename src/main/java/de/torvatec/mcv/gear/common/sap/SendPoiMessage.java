package de.torvatec.mcv.gear.common.sap;

import de.torvatec.android.remote.model.dto.Poi;

/**
 * Navigates to the given point of interest.
 */
public class SendPoiMessage extends Message {

	/**
	 * The contact or point of interest.
	 */
	private Poi poi;

	public SendPoiMessage(Poi poi) {
		super(MsgId.SEND_POI);
		this.poi = poi;
	}

	/**
	 * Used by Gson; poi stays null when the JSON carries none, so receivers must check it.
	 */
	private SendPoiMessage() {
		super(MsgId.SEND_POI);
	}

	/**
	 * @return the encapsulated point of interest
	 */
	public Poi getPoi() {
		return this.poi;
	}

}
