/*
 * Shows the last trip's efficiency as a percentage and a flower field, switching between a
 * collapsed state (values zeroed, flowers faded, percent sign faded out) and an expanded state
 * (trip values shown, percent sign faded in). onCreateView finds the views, points both click
 * listeners at the fragment's onClick, starts collapsed and registers the fragment with the host,
 * which must be a HeroActivity or the cast throws. The host then drives onExpandRequested and
 * onCollapseRequested and delivers data through onReceivedLastTripData. The stored lastTrip and
 * the expanded flag decide what updateTripDisplay draws.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.SubHeroLastTripOverviewActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.view.FlowerFieldView;
import de.torvatec.android.mcv.presenter.hero.status.view.BatteryTextView;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.VehicleList;

public class EfficiencyFragment extends McvBaseSupportFragment implements View.OnClickListener, EfficiencyPresenter {

	/**
	 * Both animate methods skip their scale step while this is null.
	 */
	private View animatedView;
	/**
	 * Holds the current percent-sign fade so that the next state change can cancel a fade that is
	 * still running before it starts its own.
	 */
	private ObjectAnimator alphaAnimator;
	private BatteryTextView batteryView;
	private TextView percentSign;
	private FlowerFieldView flowerView;
	private LastTripContainer.StatisticsDataLastTrip lastTrip;
	/**
	 * True from animateExpanded until the next animateCollapsed; onReceivedLastTripData redraws
	 * only while it is true.
	 */
	private boolean expanded;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("tab", "ourAwesomeFragmentsTab");
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(LayoutIds.hero_efficency_fragment, container, false);

		batteryView = (BatteryTextView) view.findViewById(ViewIds.efficiencyPercantageView);
		batteryView.setOnClickListener(new BatteryClickListener(this));
		flowerView = (FlowerFieldView) view.findViewById(ViewIds.flowerField);
		flowerView.setOnClickListener(new FlowerClickListener(this));
		// On a first view creation this runs before percentSign is looked up, so updateTripDisplay
		// builds no alpha animator here; the setAlpha(0) below hides the sign instead.
		animateCollapsed(1);
		TextView rangeSubtitle = (TextView) view.findViewById(ViewIds.rangeSubtitle);
		rangeSubtitle.setText(rangeSubtitle.getText().toString().toUpperCase());
		percentSign = (TextView) view.findViewById(ViewIds.percentSign);
		percentSign.setAlpha(0.0f);
		expanded = false; // initially the status is always collapsed

		((HeroActivity) getActivity()).setEfficiencyPresenter(this);

		return view;
	}

	/**
	 * Switches to the expanded state with 400 ms animations; onExpandRequested calls it.
	 */
	public void unregisterAllListeners() {
		animateExpanded(400);
	}

	/**
	 * Switches to the collapsed state with 400 ms animations; onCollapseRequested calls it.
	 */
	public void registerAllListeners() {
		animateCollapsed(400);
	}

	private void animateCollapsed(int animDuration) {
		expanded = false;
		if (animatedView != null) {
			ViewAnimations.animate(animatedView, 0.6f, 0.6f, 0f, animDuration);
		}
		// Collapsing always redraws in fade-out mode, which zeroes the battery value whatever
		// lastTrip holds.
		updateTripDisplay(lastTrip, true);
	}

	private void animateExpanded(int animDuration) {
		expanded = true;
		if (animatedView != null) {
			ViewAnimations.animate(animatedView, 1f, 1f, 1f, animDuration);
		}
		updateTripDisplay(lastTrip, false);
	}

	@Override
	public void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean vehicleChanged) {
		// Clears both displays only when the vehicle really changed; selecting the same vehicle
		// again keeps the shown values.
		if (vehicleChanged) {
			if (batteryView != null) {
				batteryView.setPercentage(0);
			}
			if (flowerView != null) {
				flowerView.setPercent(0);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the last trip overview
		Intent intent = new Intent(getActivity(), SubHeroLastTripOverviewActivity.class);
		startActivity(intent);
	}

	@Override
	public void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip lastTrip, boolean progressFinished) {

		// Null is stored too, so a later expand shows zero flowers rather than an earlier trip.
		this.lastTrip = lastTrip;
		if (lastTrip != null) {

			// While collapsed the data is only kept; the next animateExpanded draws it.
			if (expanded) {
				updateTripDisplay(lastTrip, false);
			}
		}
	}

	private void updateTripDisplay(LastTripContainer.StatisticsDataLastTrip lastTrip, boolean fadeOut) {

		// Cancelling first keeps a fade-in and a fade-out from running on the percent sign at the
		// same time.
		if ((alphaAnimator != null) && alphaAnimator.isRunning()) {
			alphaAnimator.cancel();
		}
		// Both views exist only after onCreateView; before that only the cancel above takes
		// effect.
		if ((batteryView != null) && (flowerView != null)) {
			if (fadeOut) {
				batteryView.setPercentage(0);
				flowerView.fadeOut();
				if (percentSign != null) {
					alphaAnimator = ObjectAnimator.ofFloat(percentSign, "alpha", 1f, 0);
				}
			}
			else {
				if (lastTrip != null) {
					// The efficiency value is scaled by 100 and truncated, e.g. 0.734 gives 73.4
					// and then 73.
					int percentage = (int) (lastTrip.getEfficiencyValue() * 100.0);
					flowerView.setPercent(percentage);
					batteryView.setPercentage(percentage);
				}
				else {
					flowerView.setPercent(0);
				}
				alphaAnimator = ObjectAnimator.ofFloat(percentSign, "alpha", 0, 1f);
			}
			// Each fade waits 200 ms and then runs for 400 ms.
			if (alphaAnimator != null) {
				alphaAnimator.setDuration(400);
				alphaAnimator.setStartDelay(200);
				alphaAnimator.start();
			}
		}
	}

	@Override
	public void onExpandRequested() {
		((HeroActivity) getActivity()).getStatisticCommunication().requestLastTripData();
		unregisterAllListeners();
	}

	@Override
	public void onCollapseRequested() {
		registerAllListeners();
	}

	/** Tap on the efficiency percentage: opens the last trip overview. */
	static class BatteryClickListener implements View.OnClickListener {
		private final EfficiencyFragment fragment;

		BatteryClickListener(EfficiencyFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Forwards to the fragment so that both views open the same last trip screen.
			fragment.onClick(v);
		}
	}

	/** Tap on the flower field: opens the last trip overview. */
	static class FlowerClickListener implements View.OnClickListener {
		private final EfficiencyFragment fragment;

		FlowerClickListener(EfficiencyFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.onClick(v);
		}
	}
}
