package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * Server answer holding the statistics over all trips of a vehicle.
 */
public class AllTripsContainer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The all-trips answer wraps the statistics object; only that object is cached.
	 */
	private StatisticsDataAllTrips statisticsDataAllTrips;

	public StatisticsDataAllTrips getStatisticsDataAllTrips() {
		return statisticsDataAllTrips;
	}

	public void setStatisticsDataAllTrips(StatisticsDataAllTrips statisticsDataAllTrips) {
		this.statisticsDataAllTrips = statisticsDataAllTrips;
	}

	/**
	 * CO2 saved over all trips (kg), in total and with green energy.
	 */
	public static class StatisticsDataAllTrips implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Primitive doubles default to 0, so a value missing from the answer reads as 0.0 and
		 * cannot be told apart from a real zero.
		 */
		private double savedCO2;
		private double savedCO2greenEnergy;

		public double getSavedCO2() {
			return savedCO2;
		}

		public void setSavedCO2(double savedCO2) {
			this.savedCO2 = savedCO2;
		}

		public double getSavedCO2greenEnergy() {
			return savedCO2greenEnergy;
		}

		public void setSavedCO2greenEnergy(double savedCO2greenEnergy) {
			this.savedCO2greenEnergy = savedCO2greenEnergy;
		}

		// Efficiency statistics pages: the car's and the community's (cars that share their trips) averages.
		private double averageConsumption;
		private double communityAverageConsumption;
		/**
		 * The car's last trip distance sits with the all-trips figures so it can be set against
		 * the community's average trip distance.
		 */
		private double lastTripDistance;
		private double communityAverageTripDistance;

		/** kWh/100 km over all trips of the car. */
		public double getAverageConsumption() {
			return averageConsumption;
		}

		public void setAverageConsumption(double averageConsumption) {
			this.averageConsumption = averageConsumption;
		}

		/** kWh/100 km over all trips of the community. */
		public double getCommunityAverageConsumption() {
			return communityAverageConsumption;
		}

		public void setCommunityAverageConsumption(double communityAverageConsumption) {
			this.communityAverageConsumption = communityAverageConsumption;
		}

		/** km of the car's last trip. */
		public double getLastTripDistance() {
			return lastTripDistance;
		}

		public void setLastTripDistance(double lastTripDistance) {
			this.lastTripDistance = lastTripDistance;
		}

		/** Average km of a community trip. */
		public double getCommunityAverageTripDistance() {
			return communityAverageTripDistance;
		}

		public void setCommunityAverageTripDistance(double communityAverageTripDistance) {
			this.communityAverageTripDistance = communityAverageTripDistance;
		}
	}
}
