package de.torvatec.android.mcv.presenter.hero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.CommunicationFactory;
import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * The backend stand-in and a logged-in account (see {@link BackendTestSupport}) for the tests of the hero
 * screens. Not a test itself.
 */
public abstract class HeroTestSupport extends BackendTestSupport {

	/** Logs in as alice and selects her car with the given index (0: i3 BEV, 1: i3 REX with warnings). */
	protected VehicleList.Vehicle logInWithVehicle(int index) throws Exception {
		VehicleList.Vehicle vehicle = logInAndSelectFirstVehicle();
		// Index 0 is already selected at login. Any other car is taken from the loaded vehicle
		// list and selected, then the looper is idled so the change is handled. An index beyond
		// the list throws.
		if (index > 0) {
			vehicle = CommunicationFactory.getDataManager(context).getVehicles().get(index);
			CommunicationFactory.getVehicleCommunication(context, null).setVehicle(vehicle);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return vehicle;
	}
}
