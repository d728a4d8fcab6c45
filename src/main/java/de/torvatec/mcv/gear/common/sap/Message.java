package de.torvatec.mcv.gear.common.sap;

import com.google.gson.Gson;

/**
 * Base of all messages, sent as JSON; msgId decides which subtype fromByteArray builds.
 */
public class Message {

	/**
	 * Lists all possible message IDs.
	 */
	public static enum MsgId {
		/**
		 * Unknown message type.
		 */
		UNKNOWN,

		/**
		 * A status update.
		 */
		STATUS_UPDATE_EVENT,

		/**
		 * See {@link LaunchAppActionMessage}.
		 */
		ACTION_LAUNCH_APP,

		/**
		 * Messages {@link RemoteStatusMessage}.
		 */
		REMOTE_STATUS_UPDATE_EVENT,

		/**
		 * See {@link RemoteServiceMessage}.
		 */
		EXECUTE_REMOTE_SERVICE,

		/**
		 * Sends a new POI address to the car ({@link SendPoiMessage}).
		 */
		SEND_POI,

		/**
		 * The car sends a update on the SEND_POI command (
		 * {@link SendPoiStatusMessage}).
		 */
		SEND_POI_STATUS,

		/**
		 * Requests all contacts. ({@link GetContactsRequestMessage}).
		 */
		GET_CONTACTS_REQUEST,

		/**
		 * Responds to a {@link #GET_CONTACTS_REQUEST} request.
		 */
		GET_CONTACTS_RESPONSE,

		/**
		 * Requests geocoding of an address via an online service.
		 */
		GEOCODE_REQUEST,

		/**
		 * Responds to a {@link #GEOCODE_REQUEST} request.
		 */
		GEOCODE_RESPONSE,

		/**
		 * See {@link GetMapTileRequestMessage}.
		 */
		GET_MAP_TILE_REQUEST,

		/**
		 * See {@link GetMapTileResponseMessage}.
		 */
		GET_MAP_TILE_RESPONSE,

		/**
		 * Requests an update of the device location.
		 */
		REQUEST_LOCATION_UPDATES,

		/**
		 * The device should use this location as geographic location.
		 */
		LOCATION_UPDATE;
	}
	
	private MsgId msgId;
	
	protected Message(MsgId msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * Used by Gson; leaves msgId null, which fromByteArray replaces with UNKNOWN.
	 */
	private Message() {
	}
	
	/**
	 * Parses a message of the matching subtype from the given byte array.
	 */
	public static Message fromByteArray(final byte[] bytes) {
		// Uses the platform default charset, as toByteArray does, so both ends must share it.
		final String s = new String(bytes);		
		// This first pass only reads msgId; the full parse into the subtype follows. Gson returns
		// null for empty input, and malformed JSON throws.
		Message msg = new Gson().fromJson(s, Message.class);
		if (msg == null) {
			msg = new Message(MsgId.UNKNOWN);
		} else if (msg.msgId == null) {
			// A missing msgId, or a name this side doesn't know, which Gson reads as null, ends up
			// as UNKNOWN.
			msg.msgId = MsgId.UNKNOWN;
		}
		// Every new MsgId needs a case here; otherwise it comes back as a plain Message holding
		// only msgId.
		switch (msg.getMsgId()) {
		case STATUS_UPDATE_EVENT:
			msg = new Gson().fromJson(s, StatusMessage.class);
			break;
		case REMOTE_STATUS_UPDATE_EVENT:
			msg = new Gson().fromJson(s, RemoteStatusMessage.class);
			break;
		case EXECUTE_REMOTE_SERVICE:
			msg = new Gson().fromJson(s, RemoteServiceMessage.class);
			break;
		case ACTION_LAUNCH_APP:
			msg = new Gson().fromJson(s, LaunchAppActionMessage.class);
			break;
		case SEND_POI:
			msg = new Gson().fromJson(s, SendPoiMessage.class);
			break;
		case SEND_POI_STATUS:
			msg = new Gson().fromJson(s, SendPoiStatusMessage.class);
			break;
		case GET_CONTACTS_REQUEST:
			msg = new Gson().fromJson(s, GetContactsRequestMessage.class);
			break;
		case GET_CONTACTS_RESPONSE:
			msg = new Gson().fromJson(s, GetContactsResponseMessage.class);
			break;
		case GEOCODE_REQUEST:
			msg = new Gson().fromJson(s, GeocodeRequestMessage.class);
			break;
		case GEOCODE_RESPONSE:
			msg = new Gson().fromJson(s, GeocodeResponseMessage.class);
			break;
		case GET_MAP_TILE_REQUEST:
			msg = new Gson().fromJson(s, GetMapTileRequestMessage.class);
			break;
		case GET_MAP_TILE_RESPONSE:
			msg = new Gson().fromJson(s, GetMapTileResponseMessage.class);
			break;
		case REQUEST_LOCATION_UPDATES:
			msg = new Gson().fromJson(s, RequestLocationUpdatesMessage.class);
			break;
		case LOCATION_UPDATE:
			msg = new Gson().fromJson(s, LocationUpdatesMessage.class);
			break;
		// UNKNOWN lands here and is returned as a bare Message.
		default:
			break;
		}
		return msg;
	}

	/**
	 * @return the msgId
	 */
	public MsgId getMsgId() {
		return this.msgId;
	}

	public byte[] toByteArray() {
		// Gson writes the fields of the runtime subclass, so subtype data is included.
		return new Gson().toJson(this).getBytes();
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("msgId=").append(msgId);
		sb.append("]");
		return sb.toString();
	}

}
