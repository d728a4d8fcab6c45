package de.torvatec.android.remote.communication.statistic;

import android.content.Context;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.LastTripContainer;

/**
 * The efficiency statistics of the selected vehicle (last trip, all trips).
 */
public class StatisticCommunication extends Communication<StatisticListener> {

	public StatisticCommunication(Context context) {
		super(context);
	}

	/** Called when a car was selected: its last trip is loaded. */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			requestLastTripData();
		}
	}

	/**
	 * Called when a car was selected. Whether the car's trips are shared with the community is the car's
	 * setting (Vehicle.isStatisticsCommunityEnabled) on the server, so nothing is sent.
	 */
	public void setLoggingEnabled(boolean enabled) {
	}

	/**
	 * Loads the last trip: onReceivedLastTripData with the cached one, then with the server's if its car is still
	 * selected.
	 */
	public void requestLastTripData() {
		final String vin = getSelectedVin();
		if (vin == null) {
			notifyError(noVehicleError());
			return;
		}
		LastTripContainer.StatisticsDataLastTrip cached = getDataManager().getLastTripData();
		if (cached != null) {
			notifyLastTrip(cached, true);
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					LastTripContainer data = client.get(vehiclePath(vin, "/statistics/lasttrip"), LastTripContainer.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setLastTripData(data.getStatisticsDataLastTrip());
						notifyLastTrip(data.getStatisticsDataLastTrip(), false);
					}
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	/**
	 * Loads the sums of all trips: onReceivedAllTripsData with the cached ones, then with the server's if its car is
	 * still selected.
	 */
	public void requestAllTripsData() {
		final String vin = getSelectedVin();
		if (vin == null) {
			notifyError(noVehicleError());
			return;
		}
		AllTripsContainer.StatisticsDataAllTrips cached = getDataManager().getAllTripsData();
		if (cached != null) {
			notifyAllTrips(cached, true);
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					AllTripsContainer data = client.get(vehiclePath(vin, "/statistics/alltrips"), AllTripsContainer.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setAllTripsData(data.getStatisticsDataAllTrips());
						notifyAllTrips(data.getStatisticsDataAllTrips(), false);
					}
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	private void notifyLastTrip(final LastTripContainer.StatisticsDataLastTrip lastTrip, final boolean fromCache) {
		notifyListeners(new Notification<StatisticListener>() {
			@Override
			public void notify(StatisticListener listener) {
				listener.onReceivedLastTripData(lastTrip, fromCache);
			}
		});
	}

	private void notifyAllTrips(final AllTripsContainer.StatisticsDataAllTrips allTrips, final boolean fromCache) {
		notifyListeners(new Notification<StatisticListener>() {
			@Override
			public void notify(StatisticListener listener) {
				listener.onReceivedAllTripsData(allTrips, fromCache);
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<StatisticListener>() {
			@Override
			public void notify(StatisticListener listener) {
				listener.onError(error);
			}
		});
	}
}
