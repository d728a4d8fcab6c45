package de.torvatec.android.remote.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VehicleCommunicationTest extends BackendTestSupport {

	@Test
	public void vehiclesThenStatusArriveAtTheListener() throws Exception {
		VehicleList.Vehicle selected = logInAndSelectFirstVehicle();
		assertEquals(2, recorder.vehicles.size());

		CommunicationFactory.getVehicleStatusCommunication(context, recorder).requestVehicleStatus();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.status != null;
			}
		});

		assertEquals(selected.getVin(), recorder.vehicles.get(0).getVin());
		assertEquals(72, recorder.status.getChargingLevelHv());
		assertSame(recorder.status, CommunicationFactory.getDataManager(context).getSelectedVehicle().getVehicleStatus());
	}
}
