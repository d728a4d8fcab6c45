package de.torvatec.android.remote.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChargingProfileCommunicationTest extends BackendTestSupport {

	private final Callable<Boolean> profileArrived = new Callable<Boolean>() {
		@Override
		public Boolean call() {
			return recorder.chargingProfile != null;
		}
	};

	@Test
	public void profileSetIsReadBack() throws Exception {
		logInAndSelectFirstVehicle();
		ChargingProfileCommunication communication = CommunicationFactory.getChargingProfileCommunication(context, recorder);
		communication.requestChargingProfile(true);
		waitFor(profileArrived);

		ChargingProfile changed = recorder.chargingProfile.clone();
		changed.setClimatizationEnabled(!changed.isClimatizationEnabled());
		changed.getTimers().get(2).setDepartureTime("18:45");
		changed.getTimers().get(2).setTimerEnabled(true);
		final StateManager stateManager = CommunicationManager.getRemoteCommunication(context, null).getStateManager();
		communication.sendChargingProfile(changed);
		stateManager.startRemoteService(ServiceType.CHARGING_CONTROL);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !stateManager.isSending();
			}
		});
		assertFalse(changed.equals(recorder.chargingProfile));

		recorder.chargingProfile = null;
		communication.requestChargingProfile(true);
		waitFor(profileArrived);
		assertEquals(changed, recorder.chargingProfile);
	}
}
