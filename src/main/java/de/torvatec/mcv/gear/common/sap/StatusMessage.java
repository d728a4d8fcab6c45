/*
 * Wraps the whole Status object tagged STATUS_UPDATE_EVENT, so Gson writes all its fields, vehicle
 * data and POIs included, into the JSON payload.
 */
package de.torvatec.mcv.gear.common.sap;

import de.torvatec.mcv.gear.common.Status;

/**
 * Sends information about the status of the car.
 */
public class StatusMessage extends Message {

	private Status status;

	public StatusMessage(Status status) {
		super(MsgId.STATUS_UPDATE_EVENT);
		this.status = status;
	}

	/**
	 * Gson uses this constructor when Message.fromByteArray builds this subtype.
	 */
	private StatusMessage() {
		super(MsgId.STATUS_UPDATE_EVENT);
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * Prints a short summary instead of the full Status; each nested part is null-checked because
	 * a parsed message may omit it.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("msgId=").append(getMsgId());
		if (status != null) {
			sb.append(", offline=").append(status.isOffline());
			sb.append(", loginRequired=").append(status.isLoginRequired());
			if (status.getVehicle() != null) {
				sb.append(", vin=").append(status.getVehicle().getVin());
			}
			if (status.getVehicleStatus() != null) {
				sb.append(", chargingLevel=").append(status.getVehicleStatus().getChargingLevelHv());
			}
		}
		sb.append("]");
		return sb.toString();
	}
	
}
