package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * Server answer about a remote service run on a vehicle: which service and how far it got.
 */
public class ServiceStatusData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The no-argument constructor leaves this null.
	 */
	private ServiceStatus serviceStatus;

	public ServiceStatusData() {
	}

	public ServiceStatusData(ServiceStatus serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public ServiceStatus getServiceStatus() {
		return serviceStatus;
	}

	/** The remote services a vehicle can run (names come in intents and are read with valueOf). */
	public enum ServiceType {
		/**
		 * These names travel in intents. Renaming a constant makes valueOf throw
		 * IllegalArgumentException for intents built with the old name.
		 */
		DOOR_LOCK, DOOR_UNLOCK, HORN_BLOW, LIGHT_FLASH, CLIMATE_NOW, CLIMATE_CONTROL, CHARGE_NOW, CHARGING_CONTROL
	}

	/**
	 * How far a remote service got: the server took it (INITIATED, PENDING), the car received it
	 * (DELIVERED), the car did it (EXECUTED), or it failed in the car.
	 */
	public enum ExecutionState {
		/**
		 * The order follows the progress of a request. ERROR_VEHICLE is the only failure state.
		 */
		INITIATED, PENDING, DELIVERED, EXECUTED, ERROR_VEHICLE
	}

	/**
	 * One remote service request: its id, vehicle, type and state.
	 */
	public static class ServiceStatus implements Serializable {

		private static final long serialVersionUID = 1L;

		private String requestId;
		private String vin;
		/**
		 * There is no setter, so serviceType is fixed by the constructor or by deserialization.
		 */
		private ServiceType serviceType;
		private ExecutionState state;

		public ServiceStatus() {
		}

		/**
		 * requestId and vin stay null here and must be set separately.
		 */
		public ServiceStatus(ServiceType serviceType, ExecutionState state) {
			this.serviceType = serviceType;
			this.state = state;
		}

		public String getRequestId() {
			return requestId;
		}

		public void setRequestId(String requestId) {
			this.requestId = requestId;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public ServiceType getServiceType() {
			return serviceType;
		}

		public ExecutionState getState() {
			return state;
		}

		public void setState(ExecutionState state) {
			this.state = state;
		}
	}
}
