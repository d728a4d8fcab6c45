/*
 * Lets the user pick a vehicle from a swipeable pager with a circle indicator, filled when vehicle
 * communication reports a list. Confirming hands the chosen vehicle to CommunicateManager and the
 * communication components, and enables them. It then either finishes ChangeCarActivity or asks
 * the LoginCallback host to show the selection, and writes first-run and unit preferences. The
 * fragment listens for vehicle lists only while resumed.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.robotoworks.mechanoid.ops.s;
import com.viewpagerindicator.CirclePageIndicator;

import de.torvatec.android.communicate.CommunicateManager;
import de.torvatec.android.communicate.ops.ConnectivityOperations;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseFragment;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.login.LoginCallback;
import de.torvatec.android.mcv.presenter.login.adapter.SelectVehicleAdapter;
import de.torvatec.android.mcv.presenter.settings.ChangeCarActivity;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle.Hub;

import java.util.List;

public class LoginCarSelectFragment extends McvBaseFragment {

	private ViewPager carGallery;
	private SelectVehicleAdapter adapter;
	/**
	 * Becomes true once a received list contains the stored vehicle's VIN; after that, list
	 * updates keep the current page. Reset in onDestroy.
	 */
	private boolean vehicleSelected;

	/**
	 * True when hosted by ChangeCarActivity. It changes the button text and makes confirmation
	 * finish the activity.
	 */
	private boolean fromChangeCar;
	private CirclePageIndicator indicator;

	public LoginCarSelectFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Only inside ChangeCarActivity does this fragment set up the action bar and start vehicle
		// communication itself.
		if (getActivity() instanceof ChangeCarActivity) {
			ActivityHelper.setupActionBar(getActivity());
			
			getVehicleCommunication().start();
			fromChangeCar = true;
		}

	}

	@Override
	public void onResume() {
		// The vehicle listener is added on resume and removed in onPause, so lists are handled
		// only while the fragment is in front.
		super.onResume();

		// add listener
		getVehicleCommunication().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		vehicleSelected = false;
	}

	@Override
	public void onPause() {
		super.onStop();

		// remove listener
		getVehicleCommunication().removeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

		View thisView = inflator.inflate(AppResources.LayoutIds.login_select_vehicle_fragment, container, false);

		carGallery = (ViewPager) thisView.findViewById(AppResources.ViewIds.carGallery);
		// The adapter is attached to the pager only when a non-empty vehicle list arrives.
		adapter = new SelectVehicleAdapter(getFragmentManager(), this);

		/**
		 * Establish confirmation button
		 */
		Button confirmButton = (Button) thisView.findViewById(AppResources.ViewIds.carSelectedBtn);
		confirmButton.setOnClickListener(new ConfirmSelectionClickListener(this));
		// Reads fromChangeCar, which onCreate sets before onCreateView runs.
		updateConfirmButton(thisView);
		
		indicator = (CirclePageIndicator) thisView.findViewById(AppResources.ViewIds.indicatorCirclesVehicles);

		return thisView;
	}

	public void confirmSelection() {
		Vehicle oldV = DataManager.getInstance(getActivity()).getSelectedVehicle();
		// The new vehicle is the page currently shown; the old one is DataManager's current
		// selection, and both go to changeVehicle.
		Vehicle newV = adapter.getVehicle(carGallery.getCurrentItem());
		CommunicateManager.changeVehicle(getActivity(), oldV, newV);
		
		//set vehicle and enable communication managers
		getVehicleCommunication().setVehicle(newV);
		getChargingProfileCommunication().load();
		getRemoteCommunication().update();
		getVehicleStatusCommunication().setEnabled(true);
		getStatisticCommunication().setLoggingEnabled(true);
		getStatisticCommunication().setEnabled(true);
		getRangeSpiderCommunication().setEnabled(true, true);
		s.a(ConnectivityOperations.createOperation(true));

		getChargingProfileCommunication().setEnabled(true);
		
		// reset MobilityManager
		MobilityManager.getInstance().clear();
		
		if (fromChangeCar) {
			getActivity().finish();
		} else {
			((LoginCallback) getActivity()).showVehicleSelection(newV);
		}
		
		// remove listener
		CommunicationManager.getInstance(getActivity()).setListener(null);
		// Preferences are written only while the fragment is still attached to an activity.
		if (getActivity() != null) {
			getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).edit()
					.putBoolean(SettingsActivity.PREF_SHOW_WELCOME, false).commit();
			
			getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).edit()
					.putBoolean(SettingsActivity.PREF_SHOW_TUTORIAL, false).commit();
			
			getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).edit()
					.putBoolean(SettingsActivity.PREF_STATISTICS_COMMUNITY,  newV.isStatisticsCommunityEnabled()).commit();
			
			//set unitConfiguration if car has hub US
			if ( getDataManager().getSelectedVehicle().getHub() == Hub.HUB_US ) {
				// A vehicle in the US hub switches units to imperial; other hubs leave the stored
				// unit setting as it was.
				getActivity().getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).edit()
									.putInt("units_configuration", UnitsConstants.Units.IMPERIAL.ordinal()).commit();
			}
		}

	}

	@Override
	public void onReceivedVehicles(List<Vehicle> vehicles, boolean isFromCache) {

		super.onReceivedVehicles(vehicles, isFromCache);

		ActivityHelper.dismissProgress(getActivity());

		// An empty list leaves the adapter and pager unchanged.
		if (!vehicles.isEmpty()) {
			adapter.setVehicles(vehicles);

			if (vehicleSelected) {
				// Keeps the page within the new list. Example: the pager is on page 3 and the new
				// list has 2 vehicles, so the position becomes min(3, 1) = 1.
				int position = carGallery.getCurrentItem(); // constraint the position
				if (position >= 0) {
					position = Math.min(position, vehicles.size() - 1);
				}
				// The adapter and indicator are attached only if the pager does not already use
				// this adapter.
				if (carGallery.getAdapter() != adapter) {
					carGallery.setAdapter(adapter);
					indicator.setViewPager(carGallery);
				}
				
				adapter.notifyDataSetChanged();
				carGallery.setCurrentItem(position);								
			} else {
				// initial viewpager selection
				Vehicle selectedVehicle = DataManager.getInstance(this.getActivity()).getSelectedVehicle();
				// First fill: pages start at 0 and move to the first vehicle whose VIN matches the
				// stored one, ignoring case; a match also ends the loop. Example: a match at index
				// 2 opens page 2. With no match, vehicleSelected stays false and the next list
				// runs this branch again.
				int position = 0;

				if (selectedVehicle != null) {
					for (int i = 0; i < vehicles.size() && !vehicleSelected; i++) {
						if (vehicles.get(i).getVin().equalsIgnoreCase(selectedVehicle.getVin())) {
							vehicleSelected = true;
							position = i;
						}
					}
				}
				carGallery.setAdapter(adapter);
				indicator.setViewPager(carGallery);
				adapter.notifyDataSetChanged();
				carGallery.setCurrentItem(position);			}
		}
	}

	private void updateConfirmButton(View v) {
		
		// Button text is the confirm label in ChangeCarActivity and the start label otherwise.
		if (fromChangeCar) {
			((Button) v.findViewById(AppResources.ViewIds.carSelectedBtn))
			.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_SETTINGS_CHOOSECAR_BTN_CONFIRM);
		} else {
			((Button) v.findViewById(AppResources.ViewIds.carSelectedBtn))
			.setText(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_CHOOSECAR_BTN_START);
		}
	}

}
