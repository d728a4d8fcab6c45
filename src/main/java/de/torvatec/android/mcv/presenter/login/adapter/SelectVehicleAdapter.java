/*
 * Pager adapter that makes one CarImageFragment per vehicle and gives each the owning
 * LoginCarSelectFragment, so a tapped page can reach it. The list starts null and must be set
 * through setVehicles before the pager asks for getCount or getItem.
 */
package de.torvatec.android.mcv.presenter.login.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import de.torvatec.android.mcv.presenter.login.fragment.CarImageFragment;
import de.torvatec.android.mcv.presenter.login.fragment.LoginCarSelectFragment;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

import java.util.List;

public class SelectVehicleAdapter extends FragmentPagerAdapter {

	/**
	 * Held by reference; the owner calls notifyDataSetChanged after replacing it.
	 */
	private List<Vehicle> vehicles;

	private final LoginCarSelectFragment carSelectFragment;

	public SelectVehicleAdapter(FragmentManager fm, LoginCarSelectFragment carSelectFragment) {
		super(fm);
		this.carSelectFragment = carSelectFragment;
	}

	public void setVehicles(List<Vehicle> vehicles) {
		this.vehicles = vehicles;
	}

	/**
	 * position is a pager index; LoginCarSelectFragment passes the page currently shown.
	 */
	public Vehicle getVehicle(int position) {
		return this.vehicles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return new CarImageFragment(this.vehicles.get(position), carSelectFragment);
	}

	@Override
	public int getCount() {
		return this.vehicles.size();
	}
}
