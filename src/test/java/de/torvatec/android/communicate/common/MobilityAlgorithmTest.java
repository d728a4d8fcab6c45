/*
 * Checks MobilityAlgorithm.calculateReachability in RADIUS mode for destinations due north of a
 * fixed vehicle position. The cases cover the distance and slice it reports, a 90 % margin on the
 * range, which range a PHEV uses, and a vehicle at 0/0.
 */
package de.torvatec.android.communicate.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import de.torvatec.android.communicate.common.MobilityAlgorithm.ReachabilityCalculation;
import de.torvatec.android.remote.model.dto.Poi.Reachability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MobilityAlgorithmTest {

	/**
	 * Vehicle position used by every case; north() keeps the longitude, so only latitude differs.
	 */
	private static final double LAT = 48.1372;
	private static final double LON = 11.5755;

	/** reachability of a destination the given degrees of latitude north of the vehicle */
	private static ReachabilityResult north(double degrees, int oldRange, int newRange, boolean isPhev) {
		// The final null is passed as the last argument in every case.
		return MobilityAlgorithm.calculateReachability(LAT, LON, oldRange, newRange, LAT + degrees, LON,
				ReachabilityCalculation.RADIUS, isPhev, null);
	}

	@Test
	public void radiusKeepsTenPercentReserve() {
		// 0.045 degrees of latitude at about 111.2 km per degree gives roughly 5004 m, which the
		// next assertion allows within 20 m.
		ReachabilityResult near = north(0.045, 10, 10, false); // 5 km
		assertEquals(Reachability.REACHABLE.name(), near.getReachability());
		assertEquals(5004, near.getDistance(), 20);
		// A destination straight north is expected in slice 0.
		assertEquals(0, near.getSlice()); // north
		// 9.5 km is within the 10 km range but not within its 90 %
		assertEquals(Reachability.NOT_REACHABLE.name(), north(0.0854, 10, 10, false).getReachability());
	}

	@Test
	public void phevUsesNewRangeAndUnknownVehiclePositionGivesNoResult() {
		// 0.0854 degrees is about 9.5 km: with isPhev the new range of 20 km is used and 90 % of
		// it (18 km) covers the trip, without it the old range of 5 km (4.5 km) does not.
		assertEquals(Reachability.REACHABLE.name(), north(0.0854, 5, 20, true).getReachability());
		assertEquals(Reachability.NOT_REACHABLE.name(), north(0.0854, 5, 20, false).getReachability());
		// The vehicle at latitude and longitude 0 is expected to give a result whose reachability
		// is null rather than a verdict.
		assertNull(MobilityAlgorithm.calculateReachability(0, 0, 10, 10, LAT, LON, ReachabilityCalculation.RADIUS,
				false, null).getReachability());
	}
}
