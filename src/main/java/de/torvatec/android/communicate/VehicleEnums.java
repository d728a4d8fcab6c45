package de.torvatec.android.communicate;

/**
 * Constant names are what name() and valueOf() use, so renaming any of them, unusual spellings
 * included, changes those strings.
 */
public class VehicleEnums {

	public static enum Brand {
		BMW, BMW_I, MINI, RR;
	}

	public static enum Hub {
		HUB_ECE, HUB_US, HUB_CN;
	}

	/**
	 * The last three constants carry no fuel suffix, unlike the combined ones above them.
	 */
	public static enum Drivetrain {

		/**
		 * CONV+OTTO
		 */
		CONV_OTTO,
		/**
		 * CONV+DIESEL
		 */
		CONV_DIESEL,
		/**
		 * HEV+OTTO
		 */
		HEV_OTTO,
		/**
		 * HEV+DIESEL
		 */
		HEV_DIESEL,
		/**
		 * PHEV+OTTO
		 */
		PHEV_OTTO,
		/**
		 * PHEV+DIESEL
		 */
		PHEV_DIESEL,
		/**
		 * BEV+REX
		 */
		BEV_REX,
		/**
		 * BEV
		 */
		BEV,
		/**
		 * CONV+PETROL
		 */
		CONV_PETROL,
		/**
		 * HEV+PETROL
		 */
		HEV_PETROL,
		/**
		 * PHEV+PETROL
		 */
		PHEV_PETROL,

		PHEV,

		CONV,
		HEV
	}

	public enum OnlineSearchMode {

		/**
		 * Not supported by the vehicle.
		 */
		NOT_SUPPORTED,

		/**
		 * OnlineSearch has to be started using a list: <br>
		 * 1.) Request a list of locations.<br>
		 * 2.) Select one from the result list and announce<br>
		 * the location to the vehicle.
		 */
		LIST,

		/**
		 * OnlineSearch has to be started using a map: <br>
		 * 1.) Request a locations from a specific location.<br>
		 * 2.) Discard the result, the vehicle retrieves the <br>
		 * results internally. <br>
		 * 3.) Announce the location to the vehicle.
		 */
		MAP
	}

	/**
	 * Activation state of vehicle functions.
	 */
	public enum Activation {

		/**
		 * Function not supported.
		 */
		NOT_SUPPORTED,

		/**
		 * Function not activated.
		 */
		NOT_ACTIVATED,

		/**
		 * Function is activated.
		 */
		ACTIVATED,

		DRIVER_DISABLED,

		/**
		 * e.g. "start timer"
		 */
		SINGLE_TIMER,

		/**
		 * e.g. "start and comfort timer"
		 */
		TWO_TIMES_TIMER,

		/**
		 * e.g. Start timer
		 */
		START_TIMER,

		/**
		 * e.g. Conditioning timer
		 */
		DEPARTURE_TIMER,

		/**
		 * 7 days weekly planner
		 */
		WEEKLY_PLANNER,

		AVAILABLE,

		NOT_AVAILABLE,

		/**
		 * Circle indicating the broadcasted (theoretical max.) range
		 * is used by the in-car hmi.
		 */
		RANGE_CIRCLE,

		/**
		 * Advanced range map indicating the actual car's range
		 * is used by the in-car hmi.
		 */
		RANGE_POLYGON,

		SUPPORTED
	}

	/**
	 * Climate function supported by a vehicle.
	 */
	public enum ClimateFunction {

		NOT_SUPPORTED,

		VENTILATION,

		PARK_HEATING,

		AIRCONDITIONING
	}

	/**
	 * Connection status of the vehicle
	 */
	public static enum ConnectionStatus {
		/**
		 * there is no connection to the vehicle
		 */
		DISCONNECTED,

		/**
		 * the vehicles are connected and all data should be fine
		 */
		CONNECTED,

		/**
		 * data is fine but a connection error exists
		 */
		ERROR,

		/**
		 * due to actual VIN no connection info can be retrieved
		 */
		UNKNOWN
	}

	public enum ChargingStatus {
		/**
		 * HV battery charging
		 */
		CHARGING,

		/**
		 * slow charging waiting for fast charging to be available
		 */
		WAITING_FOR_CHARGING,

		/**
		 * charging has been terminated because the HV battery is
		 * full
		 */
		FINISHED_FULLY_CHARGED,

		/**
		 * charging has been terminated because the departure timer
		 * ran out
		 */
		FINISHED_NOT_FULL,

		/**
		 * not charging since the battery is full and no timer is active
		 */
		NOT_CHARGING,

		/**
		 * charging error
		 */
		ERROR,

		INVALID
	}

	/**
	 * Each constant holds a fixed id that differs from its ordinal and is not in ascending order.
	 * Look ids up through getCbsId, never through ordinal().
	 */
	public static enum CbsMapping {
		BRAKE_PADS_FRONT(2), BRAKE_PADS_REAR(6), BRAKE_FLUID(3), VEHICLE_CHECK(100), VEHICLE_TUEV(32), EMISSION_CHECK(
				33), OIL(1);

		private final int mCbsId;

		CbsMapping(int id) {
			mCbsId = id;
		}

		public int getCbsId() {
			return mCbsId;
		}
	}

	public enum LightStatus {
		OFF, LEFT, RIGHT, INVALID, ON;
	}

	public enum OpeningState {
		/**
		 * The comma before the semicolon is legal Java and adds no constant.
		 */
		OPEN, CLOSED, INVALID, INTERMEDIATE, INTERMEDIATE_TILT, OPEN_TILT, ;
	}

	public enum DoorLockState {
		UNLOCK, SELECTIVE_LOCKED, LOCKED, SECURED, INVALID
	}

	public enum RangeUnit {
		KM, MLS
	}

	public enum ChargingEndReason {
		UNKNOWN, CHARGING_GOAL_REACHED, END_REQUESTED_BY_DRIVER, CONNECTOR_REMOVED, POWERGRID_FAILED, HV_SYSTEM_FAILURE, CHARGING_STATION_FAILURE, PARKING_LOCK_FAILED, NO_PARKING_LOCK
	}

	public enum ChargingEndResult {
		SUCCESS, FAILED, UNKNOWN
	}

	public enum UpdateReason {
		CHARGIN_STARTED, PREDICTION_UPDATE, TEMPORARY_POWER_SUPPLY_FAILURE, CHARGING_DONE, CHARGING_INTERRUPED, CHARGING_PAUSED, VEHICLE_SHUTDOWN, ON_DEMAND, NO_LSC_TRIGGER, NO_CYCLIC_RECHARGING, CYCLIC_RECHARGING, DOOR_STATE_CHANGED, VEHICLE_SECURED, VEHICLE_SHUTDOWN_SECURED, VEHICLE_MOVING, VEHICLE_UNSECURED, UNKNOWN
	}
}
