package de.torvatec.android.remote.communication.statistic;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.LastTripContainer;

/**
 * Callbacks of the efficiency statistics (on the main thread); the cached values come first (fromCache true).
 */
public interface StatisticListener {

	/**
	 * Comes twice per request when a cached trip exists: first with fromCache true, then with
	 * false.
	 */
	void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip lastTrip, boolean fromCache);

	void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips allTrips, boolean fromCache);

	void onStatisticResetResult(boolean wasSuccessful);

	/**
	 * Also comes when no vehicle is selected.
	 */
	void onError(CommunicationError error);
}
