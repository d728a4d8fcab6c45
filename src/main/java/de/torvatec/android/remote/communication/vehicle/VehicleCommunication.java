package de.torvatec.android.remote.communication.vehicle;

import android.content.Context;

import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.cache.IDataManager;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's vehicles and the selected vehicle.
 */
public class VehicleCommunication extends Communication<VehicleListener> {

	/**
	 * Typed Object: null or anything that is not an IVehicleFilter lets every vehicle pass.
	 * volatile because filter reads it on the worker thread.
	 */
	private volatile Object vehicleFilter;

	protected VehicleCommunication(Context context) {
		super(context);
	}

	/** The filter of the vehicles the app can serve; applied when it is an {@link IVehicleFilter}. */
	public void setVehicleFilter(Object vehicleFilter) {
		this.vehicleFilter = vehicleFilter;
	}

	public void start() {
		requestVehicles();
	}

	/** Called when the app is unlocked: the vehicles are loaded again. */
	public void setActive(boolean active) {
		// false does nothing.
		if (active) {
			requestVehicles();
		}
	}

	/** Selects a vehicle (kept in the cache); then onSetSelectedVehicle(vehicle, carChanged). */
	public void setVehicle(VehicleList.Vehicle vehicle) {
		// The callback gets the vehicle read back from the cache after selecting.
		final boolean changed = select(vehicle);
		final VehicleList.Vehicle selected = getDataManager().getSelectedVehicle();
		notifyListeners(new Notification<VehicleListener>() {
			@Override
			public void notify(VehicleListener listener) {
				listener.onSetSelectedVehicle(selected, changed);
			}
		});
	}

	/**
	 * Loads the account's vehicles: onReceivedVehicles with the cached list, then with the server's; then
	 * onNoBmwiVehicleAvailable when there is none, or for the selected vehicle onSelectedVehicleNotAvailable
	 * when it is gone, else onUpdatedVehicleAttributes/onUpdateNotNecessary and onSetSelectedVehicle; then the
	 * selected vehicle's status and charging profile are loaded for their listeners.
	 */
	public void requestVehicles() {
		final List<VehicleList.Vehicle> cached = getDataManager().getVehicles();
		// An empty cache gives no cached callback, only the server's list.
		if (!cached.isEmpty()) {
			notifyListeners(new Notification<VehicleListener>() {
				@Override
				public void notify(VehicleListener listener) {
					listener.onReceivedVehicles(cached, true);
				}
			});
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					VehicleList list = client.get("/api/vehicles", VehicleList.class);
					onVehiclesLoaded(filter(list.getVehicles()));
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	private List<VehicleList.Vehicle> filter(List<VehicleList.Vehicle> vehicles) {
		List<VehicleList.Vehicle> supported = new ArrayList<VehicleList.Vehicle>();
		// Read once, so the whole list is judged by one filter.
		Object filter = vehicleFilter;
		for (VehicleList.Vehicle vehicle : vehicles) {
			if (!(filter instanceof IVehicleFilter) || ((IVehicleFilter) filter).isSupported(vehicle)) {
				supported.add(vehicle);
			}
		}
		return supported;
	}

	private void onVehiclesLoaded(final List<VehicleList.Vehicle> vehicles) {
		IDataManager dataManager = getDataManager();
		VehicleList.Vehicle selected = dataManager.getSelectedVehicle();
		// Taken before the new list is stored, to be compared with the fresh entry.
		String previous = masterData(selected);
		dataManager.setVehicles(vehicles);
		notifyListeners(new Notification<VehicleListener>() {
			@Override
			public void notify(VehicleListener listener) {
				listener.onReceivedVehicles(vehicles, false);
			}
		});
		// A list that is empty after filtering counts as no vehicle.
		if (vehicles.isEmpty()) {
			notifyListeners(new Notification<VehicleListener>() {
				@Override
				public void notify(VehicleListener listener) {
					listener.onNoBmwiVehicleAvailable();
				}
			});
			return;
		}
		// Without a selection nothing is selected, and no status or profile is loaded.
		if (selected == null) {
			return;
		}
		VehicleList.Vehicle fresh = find(vehicles, selected.getVin());
		// The selected car is missing from the new list: the listeners get that list to choose
		// from, and nothing further is loaded.
		if (fresh == null) {
			notifyListeners(new Notification<VehicleListener>() {
				@Override
				public void notify(VehicleListener listener) {
					listener.onSelectedVehicleNotAvailable(true, new VehicleList(vehicles));
				}
			});
			return;
		}
		// A change only in status, range spider or profile leaves masterData equal and gives
		// onUpdateNotNecessary.
		final boolean updated = !masterData(fresh).equals(previous);
		// The fresh entry is selected even when unchanged; changed is false for the same VIN.
		final boolean changed = select(fresh);
		final VehicleList.Vehicle vehicle = dataManager.getSelectedVehicle();
		notifyListeners(new Notification<VehicleListener>() {
			@Override
			public void notify(VehicleListener listener) {
				if (updated) {
					listener.onUpdatedVehicleAttributes(vehicle);
				} else {
					listener.onUpdateNotNecessary();
				}
				listener.onSetSelectedVehicle(vehicle, changed);
			}
		});
		// Reached only when the selected vehicle is in the new list.
		CommunicationManager.getVehicleStatusService(context, null).requestVehicleStatus();
		CommunicationManager.getChargingProfileCommunication(context, null).load();
	}

	/**
	 * Selects a vehicle in the cache; it always carries a range spider (an empty one until one is received).
	 *
	 * @return true when it is another car than the one selected before
	 */
	private boolean select(VehicleList.Vehicle vehicle) {
		IDataManager dataManager = getDataManager();
		VehicleList.Vehicle before = dataManager.getSelectedVehicle();
		// VINs are compared ignoring case; a first selection always counts as a change.
		boolean changed = before == null || !before.getVin().equalsIgnoreCase(vehicle.getVin());
		dataManager.setSelectedVehicle(vehicle);
		// A missing range spider becomes an empty one; an existing one is kept, even when the car
		// changed.
		if (dataManager.getRangeSpider() == null) {
			dataManager.setRangeSpider(new RangeSpiderData.RangeSpider());
		}
		return changed;
	}

	/** The vehicle's own data (without status, range spider and profile) as JSON, "" for none. */
	private static String masterData(VehicleList.Vehicle vehicle) {
		// The JSON of a vehicle is never "", so a first selection counts as updated.
		if (vehicle == null) {
			return "";
		}
		// The nulls are set on the copy, so these parts never make a vehicle count as updated.
		VehicleList.Vehicle copy = new VehicleList.Vehicle(vehicle);
		copy.setVehicleStatus(null);
		copy.setRangeSpider(null);
		copy.setChargingProfile(null);
		return RestClient.GSON.toJson(copy);
	}

	private static VehicleList.Vehicle find(List<VehicleList.Vehicle> vehicles, String vin) {
		for (VehicleList.Vehicle vehicle : vehicles) {
			// The VIN of each list entry must not be null.
			if (vehicle.getVin().equalsIgnoreCase(vin)) {
				return vehicle;
			}
		}
		return null;
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<VehicleListener>() {
			@Override
			public void notify(VehicleListener listener) {
				listener.onError(error);
			}
		});
	}
}
