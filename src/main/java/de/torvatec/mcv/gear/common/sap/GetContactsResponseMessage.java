/*
 * Returns contacts as POIs in reply to a contacts request; Message serializes it to JSON and
 * rebuilds it by its id.
 */
package de.torvatec.mcv.gear.common.sap;

import de.torvatec.android.remote.model.dto.Poi;

import java.util.ArrayList;
import java.util.List;

public class GetContactsResponseMessage extends Message {
	
	/**
	 * Starts as an empty list, but the public constructor and setter store whatever they are
	 * given, including null.
	 */
	private List<Poi> contacts = new ArrayList<Poi>();

	public GetContactsResponseMessage(List<Poi> contacts) {
		super(MsgId.GET_CONTACTS_RESPONSE);
		this.contacts = contacts;
	}
	
	private GetContactsResponseMessage() {
		super(MsgId.GET_CONTACTS_RESPONSE);
	}

	public List<Poi> getContacts() {
		return contacts;
	}
	
	public void setContacts(List<Poi> contacts) {
		this.contacts = contacts;
	}

}
