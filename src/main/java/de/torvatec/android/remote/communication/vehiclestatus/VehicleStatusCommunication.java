package de.torvatec.android.remote.communication.vehiclestatus;

import android.content.Context;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.model.dto.VehicleStatus;

/**
 * The status of the selected vehicle; the latest one is attached to the selected vehicle in the cache.
 */
public class VehicleStatusCommunication extends Communication<VehicleStatusListener> {

	protected VehicleStatusCommunication(Context context) {
		super(context);
	}

	/** Called when the app is unlocked: the status is loaded again. */
	public void setActive(boolean active) {
		if (active) {
			requestVehicleStatus();
		}
	}

	/** Called when a car was selected: its status is loaded. */
	public void setEnabled(boolean enabled) {
		if (enabled) {
			requestVehicleStatus();
		}
	}

	public void requestVehicleStatus() {
		requestVehicleStatus(false);
	}

	/**
	 * Loads the status: onReceivedVehicleStatus with the cached one (unless force), then with the server's if its
	 * car is still selected; or onVehicleStatusError. When the server cannot be reached the cached status comes once
	 * more, marked with hadCommunicationError.
	 *
	 * @param force skip the cached status
	 */
	public void requestVehicleStatus(boolean force) {
		final String vin = getSelectedVin();
		if (vin == null) {
			notifyError(noVehicleError());
			return;
		}
		final VehicleStatus cached = getDataManager().getVehicleStatus();
		if (cached != null && !force) {
			notifyStatus(cached, true);
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					VehicleStatus status = client.get(vehiclePath(vin, "/status"), VehicleStatus.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setVehicleStatus(status);
						notifyStatus(status, false);
					}
				} catch (CommunicationException e) {
					if (e.getError().isOfflineError() && cached != null) {
						cached.setHadCommunicationError(true);
						notifyStatus(cached, false);
					}
					notifyError(e.getError());
				}
			}
		});
	}

	private void notifyStatus(final VehicleStatus status, final boolean fromCache) {
		notifyListeners(new Notification<VehicleStatusListener>() {
			@Override
			public void notify(VehicleStatusListener listener) {
				listener.onReceivedVehicleStatus(status, fromCache);
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<VehicleStatusListener>() {
			@Override
			public void notify(VehicleStatusListener listener) {
				listener.onVehicleStatusError(error);
			}
		});
	}
}
