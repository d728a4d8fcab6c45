package de.torvatec.mcv.gear.common.sap;

/**
 * The car sends an update on the SEND_POI command.
 */
public class SendPoiStatusMessage extends Message {

	/**
	 * State of sending a POI to the car.
	 */
	public static enum Status {
		IDLE, SENDING, SUCCESS, FAILURE
	}

	/**
	 * Null when the private constructor is used.
	 */
	private Status status;

	public SendPoiStatusMessage(Status status) {
		super(MsgId.SEND_POI_STATUS);
		this.status = status;
	}

	private SendPoiStatusMessage() {
		super(MsgId.SEND_POI_STATUS);
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * Used for logging; it lists only msgId and status.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("msgId=").append(getMsgId());
		sb.append(", status=").append(status);
		sb.append("]");
		return sb.toString();
	}

}
