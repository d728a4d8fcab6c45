/*
 * Asks for a remote service, named by its ServiceStatusData service type, to be run; it is tagged
 * EXECUTE_REMOTE_SERVICE and sent as JSON.
 */
package de.torvatec.mcv.gear.common.sap;

import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * Requests execution of a remote service.
 */
public class RemoteServiceMessage extends Message {

	private ServiceStatusData.ServiceType serviceType;

	public RemoteServiceMessage(ServiceStatusData.ServiceType serviceType) {
		super(MsgId.EXECUTE_REMOTE_SERVICE);
		this.serviceType = serviceType;
	}

	/**
	 * Gson uses this constructor when Message.fromByteArray builds this subtype.
	 */
	private RemoteServiceMessage() {
		super(MsgId.EXECUTE_REMOTE_SERVICE);
	}

	/**
	 * @return the serviceType
	 */
	public ServiceStatusData.ServiceType getServiceType() {
		return this.serviceType;
	}

}
