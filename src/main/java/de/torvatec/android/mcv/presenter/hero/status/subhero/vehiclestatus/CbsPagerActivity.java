/*
 * Pages through the service entries of the vehicle status, one page per entry, and keeps the
 * action bar title in step with the selected page. onCreate reads the isI8 flag and the start
 * position from the intent, sets up the pager and requests the vehicle status. Each status
 * received rebuilds the filtered list and a new CbsPagerAdapter, then moves to the stored
 * position. The position is saved and restored across recreation, and onPageSelected drives the
 * title.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.List;

public class CbsPagerActivity extends McvBaseActivity implements ViewPager.OnPageChangeListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(AppResources.LayoutIds.activity_ccm_pager);

		readExtras();

		initPager();

		this.getVehicleStatusCommunication().requestVehicleStatus();
	}

	private void readExtras() {
		Intent i = this.getIntent();
		if (i != null) {
			this.isI8 = i.getBooleanExtra("is_i8", false);
			// Defaults to -1 when the extra is absent, meaning no start page.
			this.pagerPosition = i.getIntExtra("cbs_pager_position", -1);
			// Replaces a null title with an empty string; no extra is read for it.
			pendingTitle = this.pendingTitle == null ? "" : this.pendingTitle;
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved values win over the intent extras, which onCreate read earlier.
			this.isI8 = savedInstanceState.getBoolean("is_i8", this.isI8);
			int position = savedInstanceState.getInt("cbs_pager_position", this.pagerPosition);
			// A negative saved position leaves the pager where it is.
			if (position >= 0) {
				this.pagerPosition = position;
				this.pager.setCurrentItem(position);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Takes the live page, so the saved index follows any swipe since the last save.
		this.pagerPosition = this.pager.getCurrentItem();
		outState.putInt("cbs_pager_position", this.pagerPosition);
		outState.putBoolean("is_i8", this.isI8);
	}

	private void initPager() {
		this.pager = (ViewPager) this.findViewById(AppResources.ViewIds.pagerCCM);
		this.pager.setEnabled(false);
		this.pager.setClickable(false);
	}

	@Override
	public void onReceivedVehicleStatus(final VehicleStatus status, final boolean isCached) {
		// One list object is kept across updates and emptied before each refill.
		if (this.cbsList == null) {
			this.cbsList = new ArrayList<VehicleStatus.CbsData>();
		} else {
			this.cbsList.clear();
		}

		if (status != null && status.getCbsData() != null) {
			for (VehicleStatus.CbsData cbs : status.getCbsData()) {
				// An entry is kept only if it has a state, a type and a non-empty description, so
				// page indexes count kept entries only.
				if (cbs.getState() != null && cbs.getType() != null) {

					L.debug("CBS", "cbs " + cbs.getCbsDescription() + " " + cbs.getCbsDueDate() + " " + cbs.getRemainingMileage() + " " + cbs.getState() + " " + cbs.getType());

					if (cbs.getCbsDescription() != null && !cbs.getCbsDescription().isEmpty()) {
						if (cbs.getType() != null) {
							this.cbsList.add(cbs);
						}
					}
				}
			}
		}

		// A new adapter is built for each status, so its fragment cache starts empty each time.
		this.adapter = new CbsPagerAdapter(this, this.getSupportFragmentManager(), this.cbsList);
		this.adapter.setI8(this.isI8);
		this.pager.setAdapter(this.adapter);

		// Bind the circle indicator to the pager
		CirclePageIndicator indicator = (CirclePageIndicator) this.findViewById(AppResources.ViewIds.indicatorCCM);
		indicator.setViewPager(this.pager);
		// Routes page selection back to this activity so the action bar title follows the page.
		indicator.setOnPageChangeListener(this);

		// A stored position above the list size becomes -1; for example, position 5 with 3 kept
		// entries gives -1.
		int position = this.pagerPosition <= this.cbsList.size() ? this.pagerPosition : -1;
		refreshPager(position);
	}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(final int arg0) {
	}

	@Override
	public void onPageSelected(final int position) {
		this.updateActionBarTitle(position);
	}

	protected void updateActionBarTitle(final int position) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar != null) {
			// The custom action bar view must contain a view with the title id; the text comes
			// from the adapter.
			CharSequence title = this.adapter.getPageTitle(position);
			((TextView) actionBar.getCustomView().findViewById(AppResources.ViewIds.title)).setText(title);
		}
	}

	private void refreshPager(final int position) {
		// Sets -1 first and then the wanted page.
		this.pager.setCurrentItem(-1);
		this.pager.setCurrentItem(position);
	}

	private boolean isI8;
	private CbsPagerAdapter adapter;
	private ViewPager pager;
	private String pendingTitle;
	private int pagerPosition;
	List<VehicleStatus.CbsData> cbsList;
}
