/*
 * Carries a RemoteStatus snapshot tagged REMOTE_STATUS_UPDATE_EVENT; toString adds its status and
 * service type to the base class's msgId output for logging.
 */
package de.torvatec.mcv.gear.common.sap;

import de.torvatec.mcv.gear.common.RemoteStatus;

/**
 * Sends information about a remote service.
 */
public class RemoteStatusMessage extends Message {

	private RemoteStatus remoteStatus;

	public RemoteStatusMessage(RemoteStatus remoteStatus) {
		super(MsgId.REMOTE_STATUS_UPDATE_EVENT);
		this.remoteStatus = remoteStatus;
	}

	/**
	 * Gson uses this constructor when Message.fromByteArray builds this subtype.
	 */
	private RemoteStatusMessage() {
		super(MsgId.REMOTE_STATUS_UPDATE_EVENT);
	}

	/**
	 * @return the remoteStatus
	 */
	public RemoteStatus getRemoteStatus() {
		return this.remoteStatus;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("msgId=").append(getMsgId());
		// A parsed message may lack remoteStatus, so in that case only msgId is printed.
		if (remoteStatus != null) {
			sb.append(", status=").append(remoteStatus.getStatus());
			sb.append(", serviceType=").append(remoteStatus.getServiceType());
		}
		sb.append("]");
		return sb.toString();
	}
	
}
