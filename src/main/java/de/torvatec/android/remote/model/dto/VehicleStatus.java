package de.torvatec.android.remote.model.dto;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A snapshot of a vehicle's status: battery and fuel, ranges, charging, doors, lights, position, service
 * needs (CBS) and check-control messages. Ranges in km and miles are separate values, -1 = unknown.
 */
public class VehicleStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Format of updateTime and arrivalTime. */
	public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

	private String vin;
	private String updateTime;
	private String arrivalTime;
	/**
	 * Unlike the other counters, mileage defaults to 0, not -1. So an unknown mileage reads as 0.
	 */
	private int mileage;
	/**
	 * -1 means unknown. Check for it before showing this value or doing arithmetic with it.
	 */
	private int chargingLevelHv = -1;
	/**
	 * The enum fields stay null when the server does not send them.
	 */
	private ChargingStatus chargingStatus;
	private ConnectionStatus connectionStatus;
	/**
	 * -1 means unknown.
	 */
	private int chargingTimeRemaining = -1;
	private int remainingRangeElectric = -1;
	private int remainingRangeElectricMiles = -1;
	private int remainingRangeFuel = -1;
	private int remainingRangeFuelMiles = -1;
	private int maxRangeElectric = -1;
	private int maxRangeElectricMiles = -1;
	/**
	 * These are floats, with -1 as unknown, like the integer ranges.
	 */
	private float remainingFuel = -1;
	private float maxFuel = -1;
	private RangeUnit rangeUnit;
	private Position position;
	private List<CbsData> cbsData = new ArrayList<CbsData>();
	private List<CheckControlMessage> checkControlMessages = new ArrayList<CheckControlMessage>();
	private DoorLockState doorLockState;
	private OpeningState doorDriverFront;
	private OpeningState trunk;
	private OpeningState sunroof;
	private LightStatus positionLight;
	private LightStatus parkingLights;
	/** Set by the client when the status could not be fetched (phone offline or server unreachable). */
	private boolean hadCommunicationError;

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/** When the status arrived on the phone, in the updateTime format. */
	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(long millis) {
		// A new formatter is built on every call because SimpleDateFormat instances must not be
		// shared between threads. Locale.US keeps the digits ASCII whatever the device locale is.
		// The time zone is the device default.
		this.arrivalTime = new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date(millis));
	}

	public int getMileage() {
		return mileage;
	}

	public void setMileage(int mileage) {
		this.mileage = mileage;
	}

	public int getChargingLevelHv() {
		return chargingLevelHv;
	}

	public void setChargingLevelHv(int chargingLevelHv) {
		this.chargingLevelHv = chargingLevelHv;
	}

	public ChargingStatus getChargingStatus() {
		return chargingStatus;
	}

	public void setChargingStatus(ChargingStatus chargingStatus) {
		this.chargingStatus = chargingStatus;
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	/** Minutes until charging is done. */
	public int getChargingTimeRemaining() {
		return chargingTimeRemaining;
	}

	public void setChargingTimeRemaining(int chargingTimeRemaining) {
		this.chargingTimeRemaining = chargingTimeRemaining;
	}

	public int getRemainingRangeElectric() {
		return remainingRangeElectric;
	}

	public void setRemainingRangeElectric(int remainingRangeElectric) {
		this.remainingRangeElectric = remainingRangeElectric;
	}

	public int getRemainingRangeElectricMiles() {
		return remainingRangeElectricMiles;
	}

	public void setRemainingRangeElectricMiles(int remainingRangeElectricMiles) {
		this.remainingRangeElectricMiles = remainingRangeElectricMiles;
	}

	public int getRemainingRangeFuel() {
		return remainingRangeFuel;
	}

	public int getRemainingRangeFuelMiles() {
		return remainingRangeFuelMiles;
	}

	public int getMaxRangeElectric() {
		return maxRangeElectric;
	}

	public void setMaxRangeElectric(int maxRangeElectric) {
		this.maxRangeElectric = maxRangeElectric;
	}

	public void setMaxRangeElectricMiles(int maxRangeElectricMiles) {
		this.maxRangeElectricMiles = maxRangeElectricMiles;
	}

	/** Fuel left (litres), -1 = unknown. */
	public float getRemainingFuel() {
		return remainingFuel;
	}

	/** Tank size (litres), -1 = unknown. */
	public float getMaxFuel() {
		return maxFuel;
	}

	public RangeUnit getRangeUnit() {
		return rangeUnit;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public List<CbsData> getCbsData() {
		return cbsData;
	}

	/**
	 * The list is stored as given. Null makes getCbsData return null.
	 */
	public void setCbsData(List<CbsData> cbsData) {
		this.cbsData = cbsData;
	}

	public List<CheckControlMessage> getCheckControlMessages() {
		return checkControlMessages;
	}

	/**
	 * The list is stored as given. Null makes getCheckControlMessages return null.
	 */
	public void setCheckControlMessages(List<CheckControlMessage> checkControlMessages) {
		this.checkControlMessages = checkControlMessages;
	}

	public DoorLockState getDoorLockState() {
		return doorLockState;
	}

	public void setDoorLockState(DoorLockState doorLockState) {
		this.doorLockState = doorLockState;
	}

	public OpeningState getDoorDriverFront() {
		return doorDriverFront;
	}

	public void setDoorDriverFront(OpeningState doorDriverFront) {
		this.doorDriverFront = doorDriverFront;
	}

	public OpeningState getTrunk() {
		return trunk;
	}

	public void setTrunk(OpeningState trunk) {
		this.trunk = trunk;
	}

	public OpeningState getSunroof() {
		return sunroof;
	}

	public void setSunroof(OpeningState sunroof) {
		this.sunroof = sunroof;
	}

	public void setPositionLight(LightStatus positionLight) {
		this.positionLight = positionLight;
	}

	public void setParkinglights(LightStatus parkingLights) {
		this.parkingLights = parkingLights;
	}

	public boolean getHadCommunicationError() {
		return hadCommunicationError;
	}

	public void setHadCommunicationError(boolean hadCommunicationError) {
		this.hadCommunicationError = hadCommunicationError;
	}

	/** Charging state of the high-voltage battery. */
	public enum ChargingStatus {
		CHARGING, ERROR, FINISHED_FULLY_CHARGED, FINISHED_NOT_FULL, INVALID, NOT_CHARGING, WAITING_FOR_CHARGING
	}

	/** Whether the charging cable is plugged in. */
	public enum ConnectionStatus {
		CONNECTED, DISCONNECTED, ERROR, UNKNOWN
	}

	/** Lock state of the doors. */
	public enum DoorLockState {
		LOCKED, UNLOCKED
	}

	/** State of a light. */
	public enum LightStatus {
		ON, OFF
	}

	/** State of a door, the trunk or the sunroof. */
	public enum OpeningState {
		OPEN, CLOSED
	}

	/** Unit the car shows ranges in. */
	public enum RangeUnit {
		KM, MI
	}

	/**
	 * The car's position and heading (degrees).
	 */
	public static class Position extends GeoPosition {

		private static final long serialVersionUID = 1L;

		/**
		 * The heading defaults to 0 when not sent, which is the same as a real heading of 0.
		 */
		private double heading;
		private PositionStatus positionStatus;

		public Position() {
		}

		public Position(double lat, double lon) {
			super(lat, lon);
		}

		public double getHeading() {
			return heading;
		}

		public PositionStatus getPositionStatus() {
			return positionStatus;
		}

		/** Whether the position is valid. */
		public enum PositionStatus {
			OK
		}
	}

	/**
	 * A condition based service item: what is due, when and after how many km.
	 */
	public static class CbsData implements Serializable {

		private static final long serialVersionUID = 1L;

		private CbsType type;
		private CbsState state;
		/** Due date "yyyy-MM". */
		private String cbsDueDate;
		/**
		 * -1 means the service is not due by distance, or the distance is unknown.
		 */
		private int remainingMileage = -1;
		private String cbsDescription;

		public CbsType getType() {
			return type;
		}

		public CbsState getState() {
			return state;
		}

		public String getCbsDueDate() {
			return cbsDueDate;
		}

		public int getRemainingMileage() {
			return remainingMileage;
		}

		public String getCbsDescription() {
			return cbsDescription;
		}

		/** Kind of service. */
		public enum CbsType {
			OIL, BRAKE_FLUID, BRAKE_PADS_FRONT, BRAKE_PADS_REAR, VEHICLE_CHECK, VEHICLE_TUV, EMISSION_CHECK
		}

		/** Urgency of the service. */
		public enum CbsState {
			OK, PENDING, OVERDUE
		}
	}

	/**
	 * A check-control (warning) message of the car; priority 1 is the most severe. Sorted by priority, then id.
	 */
	public static class CheckControlMessage implements Serializable, Comparable<CheckControlMessage> {

		private static final long serialVersionUID = 1L;

		private int ccmId;
		private int priority;
		private String ccmDescriptionShort;
		private String ccmDescriptionLong;

		public int getCcmId() {
			return ccmId;
		}

		public int getPriority() {
			return priority;
		}

		public String getCcmDescriptionShort() {
			return ccmDescriptionShort;
		}

		public String getCcmDescriptionLong() {
			return ccmDescriptionLong;
		}

		@Override
		public int compareTo(CheckControlMessage other) {
			// Lower numbers sort first. Explicit comparisons avoid the overflow that subtraction
			// could cause with extreme values.
			if (priority != other.priority) {
				return priority < other.priority ? -1 : 1;
			}
			// Example: priority 1 comes before priority 2. At equal priority, id 5 comes before id
			// 7. Distinct messages with the same priority and id compare as 0, so a sorted set
			// keeps only one of them.
			return ccmId < other.ccmId ? -1 : (ccmId == other.ccmId ? 0 : 1);
		}
	}
}
