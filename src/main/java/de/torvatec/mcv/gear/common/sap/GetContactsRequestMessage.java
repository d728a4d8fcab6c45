/*
 * A request with no fields; its JSON holds only the message id.
 */
package de.torvatec.mcv.gear.common.sap;

public class GetContactsRequestMessage extends Message {

	public GetContactsRequestMessage() {
		super(MsgId.GET_CONTACTS_REQUEST);
	}

}
