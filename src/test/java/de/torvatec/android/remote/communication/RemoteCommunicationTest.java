package de.torvatec.android.remote.communication;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.remote.communication.remote.SendToCarService;
import de.torvatec.android.remote.communication.state.StateManager.RemoteState;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;
import de.torvatec.android.remote.model.dto.VehicleStatus.DoorLockState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RemoteCommunicationTest extends BackendTestSupport {

	@Test
	public void doorLockRunsThroughItsStatesAndLocksTheDoors() throws Exception {
		logInAndSelectFirstVehicle();
		final List<RemoteState> states = new ArrayList<RemoteState>();
		SendToCarService remote = CommunicationManager.getRemoteCommunication(context, recorder);
		remote.getStateManager().addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				states.add(RemoteState.values()[message.what]);
			}
		});

		remote.doorLock(false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.serviceDone != null;
			}
		});
		assertEquals(Arrays.asList(RemoteState.REMOTE_STATE_INITIATED, RemoteState.REMOTE_STATE_ACTIVE_SERVER,
				RemoteState.REMOTE_STATE_ACTIVE_VEHICLE, RemoteState.REMOTE_STATE_INACTIVE_DONE), states);
		assertEquals(ServiceType.DOOR_LOCK, recorder.serviceDone);

		recorder.status = null;
		CommunicationFactory.getVehicleStatusCommunication(context, recorder).requestVehicleStatus(true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.status != null;
			}
		});
		assertEquals(DoorLockState.LOCKED, recorder.status.getDoorLockState());
	}
}
