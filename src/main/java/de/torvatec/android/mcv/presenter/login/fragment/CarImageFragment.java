/*
 * Shows one vehicle as a gallery element, with an image picked from the vehicle and its VIN label.
 * The vehicle and the owning selection fragment travel in the arguments and as target fragment,
 * from which onCreateView restores them; taps on the view go to a CarImageClickListener.
 */
package de.torvatec.android.mcv.presenter.login.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseFragment;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

@SuppressLint("ValidFragment")
public class CarImageFragment extends McvBaseFragment {
	
	private Vehicle vehicle;
	LoginCarSelectFragment carSelectFragment;
	
	/**
	 * Used when the framework recreates the fragment; state then comes only from the saved
	 * arguments and target fragment.
	 */
	public CarImageFragment() {
	}

	public CarImageFragment(Vehicle vehicle, LoginCarSelectFragment carSelectFragment) {
		this.vehicle = vehicle;
		this.carSelectFragment = carSelectFragment;
		Bundle args = new Bundle();
		args.putSerializable("vehicle", vehicle);
		setArguments(args);
		setTargetFragment(carSelectFragment, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reading back here instead of trusting the fields gives both constructors the same state;
		// the arguments must hold a vehicle under this key.
		vehicle = (Vehicle) getArguments().getSerializable("vehicle");
		carSelectFragment = (LoginCarSelectFragment) getTargetFragment();
		View view = inflater.inflate(AppResources.LayoutIds.login_select_vehicle_fragment_galleryelement, container, false);
		
		//set correct imageresource
		ImageView image = (ImageView) view.findViewById(AppResources.ViewIds.carImage);
		image.setImageResource(VehicleChecks.getImageResource(vehicle)); 

		//set VIN label
		((TextView) view.findViewById(AppResources.ViewIds.vinLbl)).setText("VIN: " + vehicle.getVin());
		
		view.setOnClickListener(new CarImageClickListener(this));
		return view;
	}
}
