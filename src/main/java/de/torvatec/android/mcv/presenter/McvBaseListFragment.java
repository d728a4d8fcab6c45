/*
 * Base for support-library list fragments that react to remote and vehicle events. onCreate
 * fetches only the remote, vehicle and vehicle status communication objects and the data manager
 * from CommunicationFactory. The fragment is subscribed to those three objects between onStart and
 * onStop. It implements the same listener interfaces as the sibling base fragments, but it
 * registers with no charging profile, range spider, login or statistic object. Most callbacks are
 * empty defaults; onError passes a formatted message to L.error, and the two vehicle-availability
 * callbacks move to the login or change-car screen.
 */
package de.torvatec.android.mcv.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.presenter.login.LoginActivity;
import de.torvatec.android.mcv.presenter.settings.ChangeCarActivity;
import de.torvatec.android.mcv.presenter.vehicle.VehicleFilter;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.login.LoginListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.remote.RemoteCommunication;
import de.torvatec.android.remote.communication.remote.RemoteListener;
import de.torvatec.android.remote.communication.statistic.StatisticListener;
import de.torvatec.android.remote.communication.vehicle.VehicleCommunication;
import de.torvatec.android.remote.communication.vehicle.VehicleListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusCommunication;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener;
import de.torvatec.android.remote.model.cache.IDataManager;
import de.torvatec.android.remote.model.dto.AccountSupportList;
import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

/**
 * This class represents the base list fragment class for the list fragments
 * of the mcv application
 * 
 */
public class McvBaseListFragment extends ListFragment implements ChargingProfileListener, LoginListener, RangeSpiderListener, RemoteListener, StatisticListener, VehicleListener,
		VehicleStatusListener {

	/**
	 * All four fields are null until onCreate. Only remoteCommunication is null-checked later, so
	 * the vehicle fields rely on onCreate running before onStart.
	 */
	private RemoteCommunication remoteCommunication;
	private VehicleCommunication vehicleCommunication;
	private VehicleStatusCommunication vehicleStatusCommunication;
	private IDataManager dataManager;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 
		// Each factory call needs an attached activity, which onCreate provides, and receives this
		// fragment as its listener.
		this.remoteCommunication = CommunicationFactory.getRemoteCommunication(getActivity(), this);
		this.vehicleCommunication = CommunicationFactory.getVehicleCommunication(getActivity(), this);
		this.vehicleStatusCommunication = CommunicationFactory.getVehicleStatusCommunication(getActivity(), this);
		this.dataManager = CommunicationFactory.getDataManager(getActivity());
		// Gives the vehicle communication the instance from VehicleFilter.getInstance(), just as
		// the other base fragments do.
		this.vehicleCommunication.setVehicleFilter(VehicleFilter.getInstance());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Subscribes on every start; onStop undoes it, so the add and remove calls stay paired.
		this.registerAllListeners();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		// After this call no callback reaches the fragment through these three objects until the
		// next onStart.
		this.unregisterAllListeners();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	

	/**
	 * Registers this fragment as listener at all communication objects.
	 */
	private void registerAllListeners() {
		// The null check lets the fragment run without a remote communication. The unregister
		// method uses the same guard.
		if (this.remoteCommunication != null) {
			this.remoteCommunication.addListener(this);
		}
		this.vehicleCommunication.addListener(this);
		this.vehicleStatusCommunication.addListener(this);
	}
 
	/**
	 * Removes this fragment as listener from all communication objects.
	 */
	private void unregisterAllListeners() {
		// This must mirror registerAllListeners object for object. Otherwise a listener would stay
		// registered after the fragment stops.
		if (this.remoteCommunication != null) {
			this.remoteCommunication.removeListener(this);
		}
		this.vehicleCommunication.removeListener(this);
		this.vehicleStatusCommunication.removeListener(this);
	}

	/**
	 * Convenience getter of DataManager.
	 * 
	 * @return instance of current data manager
	 */
	protected IDataManager getDataManager() {
		// Null before onCreate. The communication objects themselves have no getters in this
		// class.
		return this.dataManager;
	}
	
	@Override
	public void onError(CommunicationError error) {
		// error must be non-null, since getErrorType is called on it directly. For type T and
		// message M, the text passed to L.error is "Error: T - M".
		L.error("Error: " + error.getErrorType() + " - " + error.getOriginalMessage());
	}

	/**
	 * This and the remaining callbacks are empty defaults that subclasses override as needed.
	 */
	@Override
	public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean fromServer) {
	}

	@Override
	public void onReceivedVehicles(List<VehicleList.Vehicle> vehicles, boolean fromServer) {
	}

	@Override
	public void onReceivedRangeSpider(RangeSpiderData.RangeSpider rangeSpider, boolean fromServer, boolean flag) {
	}

	@Override
	public void onReceivedChargingProfile(ChargingProfileData.ChargingProfile chargingProfile, boolean fromServer) {
	}

	@Override
	public void onLoginSuccess() {
	}

	@Override
	public void onLogoutSuccess() {
	}

	@Override
	public void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean fromServer) {
	}

	@Override
	public void onVehicleStatusError(CommunicationError error) {
	}

	@Override
	public void onServerSucess(ServiceStatusData.ServiceType serviceType) {
	}

	@Override
	public void onServerError(ServiceStatusData.ServiceType serviceType) {
	}

	@Override
	public void onVehicleServiceSucess(ServiceStatusData.ServiceType serviceType) {
	}

	@Override
	public void onSendToCarSuccessful() {
	}
	
	/**
	 * Picks ChangeCarActivity when changedCarScreen is true and LoginActivity otherwise. Either
	 * way the intent carries SELECTED_CAR_MISSING set to true, and vehicleData is ignored.
	 */
	@Override
	public void onSelectedVehicleNotAvailable(boolean changedCarScreen, VehicleList vehicleData){
		
		Intent loginActivityIntent = null;

		if (changedCarScreen) {
			loginActivityIntent = new Intent(getActivity(), ChangeCarActivity.class);
			loginActivityIntent.putExtra("SELECTED_CAR_MISSING", true);
			startActivity(loginActivityIntent);
		} else {
			loginActivityIntent = new Intent(getActivity(), LoginActivity.class);	
			loginActivityIntent.putExtra("SELECTED_CAR_MISSING", true);
			startActivity(loginActivityIntent);
		}
		// Finishing the host activity only after starting the next screen, and only while
		// attached, keeps the old screen out of the way when the user returns.
		if (getActivity() != null) {
			getActivity().finish();
		}
		
	}
	
	@Override
	public void onNoBmwiVehicleAvailable() {
			// Resets all data in the data manager before the login screen opens. getActivity() is
			// used unchecked, so the fragment must still be attached.
			getDataManager().resetAll();	
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));		
	}

	@Override
	public void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip lastTrip, boolean fromServer) {
	}

	@Override
	public void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips allTrips, boolean fromServer) {
	}

	@Override
	public void onPasswordResetDataReceived(AccountSupportList accountSupportList) {
		//empty
	}

	@Override
	public void onStatisticResetResult(boolean wasSuccessful) {
		//empty
	}

	@Override
	public void onSendToCarFailed() {
	}

	@Override
	public void onUpdatedVehicleAttributes(VehicleList.Vehicle vehicle) {
		// empty
		
	}
	
	@Override
	public void onUpdateNotNecessary() {
	}

}
