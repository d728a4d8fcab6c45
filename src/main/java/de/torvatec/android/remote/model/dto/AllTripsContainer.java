package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * Server answer holding the statistics over all trips of a vehicle.
 */
public class AllTripsContainer implements Serializable {

	private static final long serialVersionUID = 1L;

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
	}
}
