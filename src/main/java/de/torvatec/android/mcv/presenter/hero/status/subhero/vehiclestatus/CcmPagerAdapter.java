/*
 * Builds a new SubHeroCcmFragment for each pager position and hands it its message through the
 * "ccMsg" argument. A null list gives an empty pager.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;

import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

/**
 * One {@link SubHeroCcmFragment} page per check-control message, in the order of the given list.
 */
public class CcmPagerAdapter extends FragmentPagerAdapter {

	private final List<VehicleStatus.CheckControlMessage> messages;

	public CcmPagerAdapter(FragmentManager fm, List<VehicleStatus.CheckControlMessage> messages) {
		super(fm);
		this.messages = messages;
	}

	@Override
	public Fragment getItem(int position) {
		SubHeroCcmFragment fragment = new SubHeroCcmFragment();
		Bundle arguments = new Bundle();
		// The message goes in as a Serializable under "ccMsg". The fragment reads it back with the
		// same key, and the arguments are kept when the framework recreates the fragment.
		arguments.putSerializable("ccMsg", messages.get(position));
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}
}
