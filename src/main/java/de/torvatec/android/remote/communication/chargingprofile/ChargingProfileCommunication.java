package de.torvatec.android.remote.communication.chargingprofile;

import android.content.Context;

import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * The charging profile (weekly planner) of the selected vehicle. Sending a profile is a remote service
 * (CHARGING_CONTROL) whose progress the caller follows through the StateManager.
 */
public class ChargingProfileCommunication extends Communication<ChargingProfileListener> {

	public ChargingProfileCommunication(Context context) {
		super(context);
	}

	/** Called when a car was selected: its profile is loaded. */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			requestChargingProfile();
		}
	}

	public void load() {
		requestChargingProfile();
	}

	public void request() {
		requestChargingProfile();
	}

	public void requestChargingProfile() {
		requestChargingProfile(false);
	}

	/**
	 * Loads the profile: onReceivedChargingProfile with the cached one (unless force), then with the server's if
	 * its car is still selected.
	 *
	 * @param force skip the cached profile
	 */
	public void requestChargingProfile(boolean force) {
		final String vin = getSelectedVin();
		if (vin == null) {
			notifyError(noVehicleError());
			return;
		}
		ChargingProfileData.ChargingProfile cached = getDataManager().getChargingProfile();
		if (cached != null && !force) {
			notifyProfile(cached, true);
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					ChargingProfileData data = client.get(vehiclePath(vin, "/chargingprofile"), ChargingProfileData.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setChargingProfile(data.getChargingProfile());
						notifyProfile(data.getChargingProfile(), false);
					}
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	/** Sends a profile to the selected vehicle; when the server refuses it the CHARGING_CONTROL service fails. */
	public void sendChargingProfile(final ChargingProfileData.ChargingProfile profile) {
		final String vin = getSelectedVin();
		final StateManager stateManager = CommunicationManager.getRemoteCommunication(context, null).getStateManager();
		if (vin == null) {
			stateManager.finishRemoteService(ServiceStatusData.ServiceType.CHARGING_CONTROL, StateManager.RemoteState.REMOTE_STATE_ERROR_SERVER);
			notifyError(noVehicleError());
			return;
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					client.put(vehiclePath(vin, "/chargingprofile"), new ChargingProfileData(profile), ServiceStatusData.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setChargingProfile(profile);
					}
				} catch (CommunicationException e) {
					stateManager.finishRemoteService(ServiceStatusData.ServiceType.CHARGING_CONTROL,
							StateManager.RemoteState.REMOTE_STATE_ERROR_SERVER);
					notifyError(e.getError());
				}
			}
		});
	}

	private void notifyProfile(final ChargingProfileData.ChargingProfile profile, final boolean fromCache) {
		notifyListeners(new Notification<ChargingProfileListener>() {
			@Override
			public void notify(ChargingProfileListener listener) {
				listener.onReceivedChargingProfile(profile, fromCache);
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<ChargingProfileListener>() {
			@Override
			public void notify(ChargingProfileListener listener) {
				listener.onError(error);
			}
		});
	}
}
