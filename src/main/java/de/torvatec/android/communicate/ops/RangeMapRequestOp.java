package de.torvatec.android.communicate.ops;

import android.content.Intent;

/**
 * Reachability update for the range map (same operation as {@link RangeSpiderOperation}).
 */
public final class RangeMapRequestOp {

	private RangeMapRequestOp() {
	}

	public static Intent newIntent(double latitude, double longitude, int remainingRange, int maxRange, boolean force,
			int reachabilityCalculationOrdinal, boolean isPhev) {
		// Only forwards its arguments. The intent runs RangeSpiderOperation on CDCommService.
		return RangeSpiderOperation.newIntent(latitude, longitude, remainingRange, maxRange, force,
				reachabilityCalculationOrdinal, isPhev);
	}
}
