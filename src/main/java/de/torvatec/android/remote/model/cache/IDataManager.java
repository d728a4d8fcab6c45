package de.torvatec.android.remote.model.cache;

import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

/**
 * The local cache of the account's data: the vehicles, the selected one (with its latest status, range
 * spider and charging profile attached) and its statistics. It survives restarts; resetAll() wipes it.
 */
public interface IDataManager {

	/**
	 * A copy of the list; changing it leaves the cache unchanged.
	 */
	List<VehicleList.Vehicle> getVehicles();

	/** Stores the account's vehicles; the selected one keeps its attached data. */
	void setVehicles(List<VehicleList.Vehicle> vehicles);

	/** The selected vehicle with its cached status, range spider and charging profile; null when none. */
	VehicleList.Vehicle getSelectedVehicle();

	/**
	 * Selecting another vin drops the trip statistics. Null clears only the selection.
	 */
	void setSelectedVehicle(VehicleList.Vehicle vehicle);

	/**
	 * Status, charging profile and range spider belong to the selected vehicle. Without one, the
	 * getters return null and the setters store nothing.
	 */
	VehicleStatus getVehicleStatus();

	void setVehicleStatus(VehicleStatus status);

	ChargingProfileData.ChargingProfile getChargingProfile();

	void setChargingProfile(ChargingProfileData.ChargingProfile profile);

	RangeSpiderData.RangeSpider getRangeSpider();

	void setRangeSpider(RangeSpiderData.RangeSpider rangeSpider);

	LastTripContainer.StatisticsDataLastTrip getLastTripData();

	void setLastTripData(LastTripContainer.StatisticsDataLastTrip data);

	AllTripsContainer.StatisticsDataAllTrips getAllTripsData();

	void setAllTripsData(AllTripsContainer.StatisticsDataAllTrips data);

	/** Wipes everything (logout, no vehicle). */
	void resetAll();
}
