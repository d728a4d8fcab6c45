/*
 * Recomputes reachability on request. execute checks OpsHelper.shouldRefreshCall with the FORCE
 * extra and takes the selected vehicle's range spider, if there is one. It then passes the
 * position, remaining and maximum range, the calculation, the PHEV flag and the context to
 * CoordinateUtil.calculateReachability. It returns an empty success both when the call is skipped
 * and when it is done. It has no catch, so an exception from these calls leaves execute.
 */
package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * Recomputes the reachability of the stored charging stations and POIs from the vehicle position with its
 * remaining range (and range spider, when the vehicle has one).
 */
public class RangeSpiderOperation implements Operation {

	public static final String NAME = "CALCULATE_REACHABILITY";
	/**
	 * Package-visible keys namespaced under CDCommService. newIntent and execute must use these
	 * same constants.
	 */
	static final String EXTRA_LATITUDE = ServiceIntents.extra(CDCommService.class, "LATITUDE");
	static final String EXTRA_LONGITUDE = ServiceIntents.extra(CDCommService.class, "LONGITUDE");
	static final String EXTRA_REMAINING_RANGE = ServiceIntents.extra(CDCommService.class, "REMAINING_RANGE");
	static final String EXTRA_MAX_RANGE = ServiceIntents.extra(CDCommService.class, "MAX_RANGE");
	static final String EXTRA_FORCE = ServiceIntents.extra(CDCommService.class, "FORCE");
	static final String EXTRA_REACHABILITY = ServiceIntents.extra(CDCommService.class, "REACHABILITY");
	static final String EXTRA_PHEV = ServiceIntents.extra(CDCommService.class, "PHEV");

	/**
	 * @param remainingRange km
	 * @param force compute even if done a short time ago
	 * @param isPhev the vehicle's range type (plug-in hybrid)
	 */
	public static Intent newIntent(double latitude, double longitude, int remainingRange, int maxRange, boolean force,
			int reachabilityCalculationOrdinal, boolean isPhev) {
		Intent intent = ServiceIntents.create(CDCommService.class, NAME);
		intent.putExtra(EXTRA_LATITUDE, latitude);
		intent.putExtra(EXTRA_LONGITUDE, longitude);
		intent.putExtra(EXTRA_REMAINING_RANGE, remainingRange);
		intent.putExtra(EXTRA_MAX_RANGE, maxRange);
		intent.putExtra(EXTRA_FORCE, force);
		intent.putExtra(EXTRA_REACHABILITY, reachabilityCalculationOrdinal);
		intent.putExtra(EXTRA_PHEV, isPhev);
		return intent;
	}

	@Override
	public OperationResult execute(e context) {
		Intent intent = context.getIntent();
		Bundle data = new Bundle();
		// The skip check is keyed by this operation's NAME, so it is tracked apart from the check
		// in ConnectivityOperations.
		if (!OpsHelper.shouldRefreshCall(intent.getBooleanExtra(EXTRA_FORCE, false), NAME)) {
			return OperationResult.b(data);
		}
		VehicleList.Vehicle vehicle = CommunicationManager.getInstance(context.d()).getSelectedVehicle();
		// With no selected vehicle the spider is null, and null is what the calculation receives.
		RangeSpiderData.RangeSpider spider = vehicle == null ? null : vehicle.getRangeSpider();
		int remainingRange = intent.getIntExtra(EXTRA_REMAINING_RANGE, 0);
		// Missing numeric extras default to 0 and a missing PHEV extra to false. A missing
		// REACHABILITY extra gives ordinal 0 for fromOrdinal.
		CoordinateUtil.calculateReachability(intent.getDoubleExtra(EXTRA_LATITUDE, 0),
				intent.getDoubleExtra(EXTRA_LONGITUDE, 0), remainingRange, intent.getIntExtra(EXTRA_MAX_RANGE, 0), context.d(),
				MobilityAlgorithm.ReachabilityCalculation.fromOrdinal(intent.getIntExtra(EXTRA_REACHABILITY, 0)),
				intent.getBooleanExtra(EXTRA_PHEV, false), spider);
		// The Bundle stays empty, so the caller learns only that the run finished.
		return OperationResult.b(data);
	}
}
