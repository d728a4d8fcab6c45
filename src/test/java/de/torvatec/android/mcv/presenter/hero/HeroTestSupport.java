package de.torvatec.android.mcv.presenter.hero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The backend stand-in and a logged-in account (see {@link BackendTestSupport}) for the tests of the hero
 * screens. Not a test itself.
 */
public abstract class HeroTestSupport extends BackendTestSupport {

	/** Logs in as alice and selects her car with the given index (0: i3 BEV, 1: i3 REX with warnings). */
	protected VehicleList.Vehicle logInWithVehicle(int index) throws Exception {
		VehicleList.Vehicle vehicle = logInAndSelectFirstVehicle();
		if (index > 0) {
			vehicle = CommunicationFactory.getDataManager(context).getVehicles().get(index);
			CommunicationFactory.getVehicleCommunication(context, null).setVehicle(vehicle);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return vehicle;
	}

	/**
	 * Runs the main looper, moving its clock on so that animations and delayed steps happen, until the
	 * condition holds (at most 30 s of real time).
	 */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
