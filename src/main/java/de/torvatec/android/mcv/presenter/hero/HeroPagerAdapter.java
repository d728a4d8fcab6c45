/*
 * Supplies the three hero pages to a ViewPager: position 1 is the status fragment, 2 the mobility
 * fragment, and any other position the efficiency fragment. Each fragment is created lazily once
 * and cached in a field. instantiateItem overwrites the cache with the fragment the
 * FragmentManager returns, so after recreation the fields and typed getters refer to restored
 * fragments rather than new ones.
 */
package de.torvatec.android.mcv.presenter.hero;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.hero.efficiency.EfficiencyFragment;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityFragment;
import de.torvatec.android.mcv.presenter.hero.status.StatusFragment;

public class HeroPagerAdapter extends FragmentPagerAdapter {

	private static final int SCREENS = 3;

	private StatusFragment statusFragment;
	private MobilityFragment mobilityFragment;
	private EfficiencyFragment efficiencyFragment;

	public HeroPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return SCREENS;
	}

	@Override
	public Fragment getItem(int position) {
		McvBaseSupportFragment f;
		if (position == 1) {
			if (statusFragment == null) {
				statusFragment = new StatusFragment();
			}
			f = statusFragment;
		} else if (position == 2) {
			if (mobilityFragment == null) {
				mobilityFragment = new MobilityFragment();
			}
			f = mobilityFragment;
		} else {
			if (efficiencyFragment == null) {
				efficiencyFragment = new EfficiencyFragment();
			}
			f = efficiencyFragment;
		}
		return f;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		if (item instanceof StatusFragment) {
			statusFragment = (StatusFragment) item;
		} else if (item instanceof MobilityFragment) {
			mobilityFragment = (MobilityFragment) item;
		} else if (item instanceof EfficiencyFragment) {
			efficiencyFragment = (EfficiencyFragment) item;
		}
		return item;
	}

	/**
	 * Goes through getItem, so a status fragment is created and cached if none exists yet.
	 */
	public StatusFragment getStatusFragment() {
		return (StatusFragment) getItem(1);
	}

	public MobilityFragment getMobilityFragment() {
		return (MobilityFragment) getItem(2);
	}
}
