/*
 * Wraps the last-trip statistics in a container whose only content is one nested
 * StatisticsDataLastTrip holding six double ratings, each read and written through a plain getter
 * and setter with no checks. Both classes implement Serializable with fixed serialVersionUID
 * values, and the nested class must stay Serializable, or serializing the container throws
 * NotSerializableException.
 */
package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * Server answer holding the statistics of the vehicle's last trip.
 */
public class LastTripContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set, and getStatisticsDataLastTrip then returns null, so callers check it before
	 * reading any rating.
	 */
	private StatisticsDataLastTrip statisticsDataLastTrip;

	public StatisticsDataLastTrip getStatisticsDataLastTrip() {
		return statisticsDataLastTrip;
	}

	public void setStatisticsDataLastTrip(StatisticsDataLastTrip statisticsDataLastTrip) {
		this.statisticsDataLastTrip = statisticsDataLastTrip;
	}

	/**
	 * Ratings of the last trip, each a fraction from 0 to 1.
	 */
	public static class StatisticsDataLastTrip implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * An unset rating stays 0.0, which looks the same as a real rating of zero.
		 */
		private double efficiencyValue;
		private double accelerationValue;
		private double anticipationValue;
		private double drivingModeValue;
		private double auxiliaryConsumptionValue;
		private double totalConsumptionValue;

		public double getEfficiencyValue() {
			return efficiencyValue;
		}

		/**
		 * Stores the value as given; nothing here keeps it within 0 to 1, so 1.5 is kept as 1.5.
		 */
		public void setEfficiencyValue(double efficiencyValue) {
			this.efficiencyValue = efficiencyValue;
		}

		public double getAccelerationValue() {
			return accelerationValue;
		}

		public void setAccelerationValue(double accelerationValue) {
			this.accelerationValue = accelerationValue;
		}

		public double getAnticipationValue() {
			return anticipationValue;
		}

		public void setAnticipationValue(double anticipationValue) {
			this.anticipationValue = anticipationValue;
		}

		public double getDrivingModeValue() {
			return drivingModeValue;
		}

		public void setDrivingModeValue(double drivingModeValue) {
			this.drivingModeValue = drivingModeValue;
		}

		public double getAuxiliaryConsumptionValue() {
			return auxiliaryConsumptionValue;
		}

		public void setAuxiliaryConsumptionValue(double auxiliaryConsumptionValue) {
			this.auxiliaryConsumptionValue = auxiliaryConsumptionValue;
		}

		public double getTotalConsumptionValue() {
			return totalConsumptionValue;
		}

		public void setTotalConsumptionValue(double totalConsumptionValue) {
			this.totalConsumptionValue = totalConsumptionValue;
		}
	}
}
