/*
 * Base for platform fragments that work with the remote backend. onCreate fetches one
 * communication object per service area, plus a data manager, from CommunicationFactory, and
 * passes itself as the listener where the factory takes one. onStart subscribes the fragment to
 * the charging profile, range spider, remote (when present), vehicle, vehicle status and login
 * objects, and onStop removes it from the same set. Almost all callbacks are empty defaults for
 * subclasses to override. The two vehicle-availability callbacks instead leave the current screen
 * for the login or change-car screen.
 */
package de.torvatec.android.mcv.presenter;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import de.torvatec.android.mcv.presenter.login.LoginActivity;
import de.torvatec.android.mcv.presenter.settings.ChangeCarActivity;
import de.torvatec.android.mcv.presenter.vehicle.VehicleFilter;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.gcm.PushNotificationCommunication;
import de.torvatec.android.remote.communication.login.LoginCommunication;
import de.torvatec.android.remote.communication.login.LoginListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderCommunication;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.remote.RemoteCommunication;
import de.torvatec.android.remote.communication.remote.RemoteListener;
import de.torvatec.android.remote.communication.statistic.StatisticCommunication;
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
 * This class represents the base fragment class for all fragments of the mcv
 * application
 * 
 */
public class McvBaseFragment extends Fragment implements ChargingProfileListener, LoginListener, RangeSpiderListener, RemoteListener, StatisticListener, VehicleListener,
		VehicleStatusListener {

	/**
	 * Every field stays null until onCreate assigns it. The register and unregister methods
	 * dereference all of them except remoteCommunication without a check, so they rely on the
	 * lifecycle running onCreate before onStart.
	 */
	private ChargingProfileCommunication chargingProfileCommunication;
	private RangeSpiderCommunication rangeSpiderCommunication;
	private RemoteCommunication remoteCommunication;
	private VehicleCommunication vehicleCommunication;
	private VehicleStatusCommunication vehicleStatusCommunication;
	private LoginCommunication loginCommunication;
	private StatisticCommunication statisticCommunication;
	private PushNotificationCommunication pushNotificationCommunication;
	private IDataManager dataManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getActivity() is already non-null in onCreate because the fragment is attached first.
		// Each service call hands over this fragment as its listener.
		this.chargingProfileCommunication =  CommunicationFactory.getChargingProfileCommunication(getActivity(), this);
		this.rangeSpiderCommunication = CommunicationFactory.getRangeSpiderCommunication(getActivity(), this);
		this.remoteCommunication = CommunicationFactory.getRemoteCommunication(getActivity(), this);
		this.vehicleCommunication = CommunicationFactory.getVehicleCommunication(getActivity(), this);
		this.vehicleStatusCommunication = CommunicationFactory.getVehicleStatusCommunication(getActivity(), this);
		this.loginCommunication = CommunicationFactory.getLoginCommunication(getActivity(), this);
		this.statisticCommunication = CommunicationFactory.getStatisticCommunication(getActivity(), this);
		// The push notification communication and the data manager are fetched with the activity
		// only, because these factory methods take no listener.
		this.pushNotificationCommunication = CommunicationFactory.getPushNotificationCommunication(getActivity());
		this.dataManager = CommunicationFactory.getDataManager(getActivity());
		// Hands the vehicle communication the object returned by VehicleFilter.getInstance(). This
		// runs again each time a fragment of this kind is created.
		this.vehicleCommunication.setVehicleFilter(VehicleFilter.getInstance());
	}

	@Override
	public void onStart() {
		super.onStart();

		// Registration comes after super.onStart and is repeated on every start. Its counterpart
		// in onStop keeps the subscribe and unsubscribe calls paired one to one.
		this.registerAllListeners();
	}

	@Override
	public void onStop() {
		super.onStop();
	
		// Unsubscribing here means that, from stop until the next start, no callback reaches this
		// fragment through these objects.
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
		this.chargingProfileCommunication.addListener(this);
		this.rangeSpiderCommunication.addListener(this);
		// remoteCommunication is the only field checked for null, so the fragment keeps working
		// when the factory yields no remote communication. The same guard appears on removal.
		if (this.remoteCommunication != null) {
			this.remoteCommunication.addListener(this);
		}
		this.vehicleCommunication.addListener(this);
		this.vehicleStatusCommunication.addListener(this);
		this.loginCommunication.addListener(this);
	}

	/**
	 * Removes this fragment as listener from all communication objects.
	 */
	private void unregisterAllListeners() {
		// This must cover the same objects as registerAllListeners, with the same null guard. A
		// listener added there and not removed here would stay registered after onStop.
		this.chargingProfileCommunication.removeListener(this);
		this.rangeSpiderCommunication.removeListener(this);

		if (this.remoteCommunication != null) {
			this.remoteCommunication.removeListener(this);
		}
		this.vehicleCommunication.removeListener(this);
		this.vehicleStatusCommunication.removeListener(this);
		this.loginCommunication.removeListener(this);
	}

	/**
	 * Convenience getter of DataManager.
	 * 
	 * @return instance of current data manager
	 */
	protected IDataManager getDataManager() {
		// Returns null until onCreate has run, as do the other getters below.
		return this.dataManager;
	}
	
	/**
	 * Convenience getter of ChargingProfileCommunication.
	 * 
	 * @return instance of current chargingProfileCommunication
	 */
	protected ChargingProfileCommunication getChargingProfileCommunication() {
		return this.chargingProfileCommunication;
	}
	
	/**
	 * Convenience getter of RangeSpiderCommunication.
	 * 
	 * @return instance of current rangeSpiderCommunication
	 */
	protected RangeSpiderCommunication getRangeSpiderCommunication() {
		return this.rangeSpiderCommunication;
	}
	
	/**
	 * Convenience getter of RemoteCommunication.
	 * 
	 * @return instance of current remoteCommunication
	 */
	protected RemoteCommunication getRemoteCommunication() {
		return this.remoteCommunication;
	}
	
	/**
	 * Convenience getter of VehicleCommunication.
	 * 
	 * @return instance of current vehicleCommunication
	 */
	protected VehicleCommunication getVehicleCommunication() {
		return this.vehicleCommunication;
	}
	
	/**
	 * Convenience getter of VehicleStatusCommunication.
	 * 
	 * @return instance of current vehicleStatusCommunication
	 */
	protected VehicleStatusCommunication getVehicleStatusCommunication() {
		return this.vehicleStatusCommunication;
	}
	
	/**
	 * Convenience getter of LoginCommunication.
	 * 
	 * @return instance of current loginCommunication
	 */
	public LoginCommunication getLoginCommunication() {
		// Public, unlike the other communication getters, so code outside subclasses can reach the
		// login object too.
		return this.loginCommunication;
	}
	
	
	/**
	 * From here on, callbacks do nothing unless a subclass overrides them. Errors are therefore
	 * ignored here by default.
	 */
	@Override
	public void onError(CommunicationError error) {
	}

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

	public void onVehicleServiceError(ServiceStatusData.ServiceType serviceType) {
	}

	@Override
	public void onSendToCarSuccessful() {
	}
	
	/**
	 * With changedCarScreen true this opens ChangeCarActivity, otherwise LoginActivity. Both
	 * intents carry SELECTED_CAR_MISSING set to true, and vehicleData is not read.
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
		// The host activity is finished only while the fragment is still attached. Because this
		// runs after the new screen has been started, returning from that screen does not land on
		// the old one.
		if (getActivity() != null) {
			getActivity().finish();
		}
		
	}
	
	@Override
	public void onNoBmwiVehicleAvailable() {
			// Clears the data manager before opening LoginActivity, so login starts from reset
			// data. getActivity() is dereferenced without a check, so this callback has to arrive
			// while the fragment is attached.
			getDataManager().resetAll();	
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));		
	}

	@Override
	public void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip lastTrip, boolean fromServer) {
	}

	@Override
	public void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips allTrips, boolean fromServer) {
	}
	
	
	/**
	 * Convenience getter of StatisticCommunication.
	 * 
	 * @return instance of current StatisticCommunication
	 */
	public StatisticCommunication getStatisticCommunication() {
		// Returns the statistic object fetched in onCreate. registerAllListeners does not add this
		// fragment to it.
		return this.statisticCommunication;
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
		
	}
	
	@Override
	public void onUpdateNotNecessary() {
	}

}
