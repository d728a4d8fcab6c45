/*
 * Keeps one shared cache of the account's vehicles, the selected VIN and the selected car's trip
 * statistics, both in fields and as JSON strings in a private preferences file. The selected
 * vehicle is found by VIN in the vehicle list. Its status, range spider and charging profile are
 * stored on that vehicle object itself, so they are written out whenever the vehicle list is
 * saved. Every public method is synchronized on the instance, and each write is committed to the
 * preferences before the method returns.
 */
package de.torvatec.android.remote.model.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-wide cache of account data, kept in memory and in private preferences (as JSON).
 */
public class DataManager implements IDataManager {

	private static final String PREFS_NAME = "remote_cache";
	private static final String KEY_VEHICLES = "vehicles";
	private static final String KEY_SELECTED_VIN = "selectedVin";
	private static final String KEY_LAST_TRIP = "lastTrip";
	private static final String KEY_ALL_TRIPS = "allTrips";

	/**
	 * Shared instance; getInstance replaces it when a different application context is passed.
	 */
	private static DataManager instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final Gson gson = new Gson();

	private List<VehicleList.Vehicle> vehicles;
	private String selectedVin;
	private LastTripContainer.StatisticsDataLastTrip lastTrip;
	private AllTripsContainer.StatisticsDataAllTrips allTrips;

	private DataManager(Context context) {
		// Only the application context is held, so the long-lived singleton does not keep a
		// shorter-lived context such as an activity alive.
		this.context = context.getApplicationContext();
		this.prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		load();
	}

	public static synchronized IDataManager getInstance(Context c) {
		// A new instance, which reads the preferences again, is built when none exists yet or when
		// the caller's application context is not the same object as the cached one's.
		if (instance == null || instance.context != c.getApplicationContext()) {
			instance = new DataManager(c);
		}
		return instance;
	}

	private void load() {
		// For an absent key getString gives null, and Gson returns null for it. The vehicles then
		// fall back to an empty list and the trip fields stay null.
		VehicleList list = gson.fromJson(prefs.getString(KEY_VEHICLES, null), VehicleList.class);
		vehicles = list != null && list.getVehicles() != null ? list.getVehicles() : new ArrayList<VehicleList.Vehicle>();
		selectedVin = prefs.getString(KEY_SELECTED_VIN, null);
		lastTrip = gson.fromJson(prefs.getString(KEY_LAST_TRIP, null), LastTripContainer.StatisticsDataLastTrip.class);
		allTrips = gson.fromJson(prefs.getString(KEY_ALL_TRIPS, null), AllTripsContainer.StatisticsDataAllTrips.class);
	}

	private void saveVehicles() {
		// The vehicles, with their attached status, range spider and charging profile, and the
		// selected VIN are written in one edit, so both keys change together.
		prefs.edit().putString(KEY_VEHICLES, gson.toJson(new VehicleList(vehicles)))
				.putString(KEY_SELECTED_VIN, selectedVin).commit();
	}

	/**
	 * Linear search by VIN; a null VIN, or one not in the list, gives null.
	 */
	private VehicleList.Vehicle find(String vin) {
		if (vin == null) {
			return null;
		}
		for (VehicleList.Vehicle v : vehicles) {
			if (vin.equals(v.getVin())) {
				return v;
			}
		}
		return null;
	}

	@Override
	public synchronized List<VehicleList.Vehicle> getVehicles() {
		// Returns a copy of the list, so callers cannot add or remove cached vehicles; the vehicle
		// objects themselves are shared.
		return new ArrayList<VehicleList.Vehicle>(vehicles);
	}

	@Override
	public synchronized void setVehicles(List<VehicleList.Vehicle> newVehicles) {
		// The old selected object is looked up before the list is replaced so its attached data
		// can move over. When the new list holds a different object with the same VIN, that object
		// takes the old one's status, range spider and charging profile. If the VIN is missing
		// from the new list, selectedVin is kept but getSelectedVehicle returns null.
		VehicleList.Vehicle oldSelected = find(selectedVin);
		vehicles = new ArrayList<VehicleList.Vehicle>(newVehicles);
		VehicleList.Vehicle newSelected = find(selectedVin);
		if (oldSelected != null && newSelected != null && newSelected != oldSelected) {
			newSelected.setVehicleStatus(oldSelected.getVehicleStatus());
			newSelected.setRangeSpider(oldSelected.getRangeSpider());
			newSelected.setChargingProfile(oldSelected.getChargingProfile());
		}
		saveVehicles();
	}

	@Override
	public synchronized VehicleList.Vehicle getSelectedVehicle() {
		return find(selectedVin);
	}

	@Override
	public synchronized void setSelectedVehicle(VehicleList.Vehicle vehicle) {
		if (vehicle == null) {
			// A null vehicle only clears the selection; the vehicle list and the trip statistics
			// stay.
			selectedVin = null;
		} else {
			VehicleList.Vehicle known = find(vehicle.getVin());
			// The given object replaces any stored vehicle with its VIN, so later status, range
			// spider and profile writes land on the object the caller holds.
			if (known != vehicle) {
				if (known != null) {
					vehicles.remove(known);
				}
				vehicles.add(vehicle);
			}
			// Trip statistics belong to one car. They are cleared in memory and in the preferences
			// when the VIN differs from the selected one or is null, and kept when the same car is
			// selected again.
			if (vehicle.getVin() == null || !vehicle.getVin().equals(selectedVin)) {
				lastTrip = null;
				allTrips = null;
				prefs.edit().remove(KEY_LAST_TRIP).remove(KEY_ALL_TRIPS).commit();
			}
			selectedVin = vehicle.getVin();
		}
		saveVehicles();
	}

	@Override
	public synchronized VehicleStatus getVehicleStatus() {
		VehicleList.Vehicle selected = getSelectedVehicle();
		return selected != null ? selected.getVehicleStatus() : null;
	}

	@Override
	public synchronized void setVehicleStatus(VehicleStatus status) {
		VehicleList.Vehicle selected = getSelectedVehicle();
		// Without a selected vehicle the status is dropped and nothing is saved; the charging
		// profile and range spider setters behave the same way.
		if (selected != null) {
			selected.setVehicleStatus(status);
			saveVehicles();
		}
	}

	@Override
	public synchronized ChargingProfileData.ChargingProfile getChargingProfile() {
		VehicleList.Vehicle selected = getSelectedVehicle();
		return selected != null ? selected.getChargingProfile() : null;
	}

	@Override
	public synchronized void setChargingProfile(ChargingProfileData.ChargingProfile profile) {
		VehicleList.Vehicle selected = getSelectedVehicle();
		if (selected != null) {
			selected.setChargingProfile(profile);
			saveVehicles();
		}
	}

	@Override
	public synchronized RangeSpiderData.RangeSpider getRangeSpider() {
		VehicleList.Vehicle selected = getSelectedVehicle();
		return selected != null ? selected.getRangeSpider() : null;
	}

	@Override
	public synchronized void setRangeSpider(RangeSpiderData.RangeSpider rangeSpider) {
		VehicleList.Vehicle selected = getSelectedVehicle();
		if (selected != null) {
			selected.setRangeSpider(rangeSpider);
			saveVehicles();
		}
	}

	@Override
	public synchronized LastTripContainer.StatisticsDataLastTrip getLastTripData() {
		return lastTrip;
	}

	@Override
	public synchronized void setLastTripData(LastTripContainer.StatisticsDataLastTrip data) {
		lastTrip = data;
		// Gson writes a null value as the JSON text null, which load reads back as null.
		prefs.edit().putString(KEY_LAST_TRIP, gson.toJson(data)).commit();
	}

	@Override
	public synchronized AllTripsContainer.StatisticsDataAllTrips getAllTripsData() {
		return allTrips;
	}

	@Override
	public synchronized void setAllTripsData(AllTripsContainer.StatisticsDataAllTrips data) {
		allTrips = data;
		prefs.edit().putString(KEY_ALL_TRIPS, gson.toJson(data)).commit();
	}

	@Override
	public synchronized void resetAll() {
		vehicles = new ArrayList<VehicleList.Vehicle>();
		selectedVin = null;
		lastTrip = null;
		allTrips = null;
		// clear removes every key of this preferences file, not only the ones named above.
		prefs.edit().clear().commit();
	}
}
