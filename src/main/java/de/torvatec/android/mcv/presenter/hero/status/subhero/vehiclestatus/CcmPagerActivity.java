/*
 * Pages through the check control messages of the vehicle status. onCreate sets up the pager and
 * requests the status. Each status received filters the messages, builds a new CcmPagerAdapter,
 * binds the circle indicator and jumps to the page given by the "pager_position" intent extra. The
 * current page is saved under "shown_ccm" and restored on recreation.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

public class CcmPagerActivity extends McvBaseActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.LayoutIds.activity_ccm_pager);
		this.initPager();

		this.getVehicleStatusCommunication().requestVehicleStatus();
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// A missing key reads as 0, so recreation without a saved page lands on the first
			// page.
			int position = savedInstanceState.getInt("shown_ccm");
			if (position >= 0) {
				this.pager.setCurrentItem(position);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		int currentItem = this.pager.getCurrentItem();
		outState.putInt("shown_ccm", currentItem);
	}

	private void initPager() {
		this.pager = (ViewPager) this.findViewById(AppResources.ViewIds.pagerCCM);
		this.pager.setEnabled(false);
		this.pager.setClickable(false);
	}

	@Override
	public void onReceivedVehicleStatus(final VehicleStatus status, final boolean isCached) {
		// status must be non-null here; its messages go through the same filter that the checklist
		// screen uses.
		this.ccmList = VehicleChecks.filterCheckControlMessages(status.getCheckControlMessages());
		this.adapter = new CcmPagerAdapter(this.getFragmentManager(), this.ccmList);
		this.pager.setAdapter(this.adapter);

		// Bind the circle indicator to the pager
		CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(AppResources.ViewIds.indicatorCCM);
		indicator.setViewPager(this.pager);
		// Defaults to page 0; this runs on every status received, so each later update moves the
		// pager back to this page.
		int newPosition = this.getIntent().getIntExtra("pager_position", 0);
		this.pager.setCurrentItem(newPosition);
	}

	private CcmPagerAdapter adapter;
	private ViewPager pager;
	List<VehicleStatus.CheckControlMessage> ccmList;
}
