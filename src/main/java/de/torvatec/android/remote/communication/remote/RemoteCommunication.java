/*
 * Starts remote services and sends POIs for the selected vehicle. Each request runs on the shared
 * background thread. Starting a service records it in a StateManager before the request is sent,
 * and StateManager later reports the end result through onServiceFinished. A successful end
 * reloads the vehicle status. Listeners get callbacks on the main thread in the order they were
 * posted.
 */
package de.torvatec.android.remote.communication.remote;

import android.content.Context;

import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * Remote services of the selected vehicle and sending a POI to it. A service is handed to the server, then its
 * progress is followed by the {@link StateManager}; when it is done the vehicle status is loaded again.
 */
public class RemoteCommunication extends Communication<RemoteListener> implements StateManager.ServiceObserver {

	/**
	 * One per instance, created with this object as its observer, so it tracks only the services
	 * started here.
	 */
	private final StateManager stateManager;

	protected RemoteCommunication(Context context) {
		super(context);
		stateManager = new StateManager(this.context, this);
	}

	public StateManager getStateManager() {
		return stateManager;
	}

	/** Called when a car was selected: the progress of the previous car's service is forgotten. */
	public void update() {
		// Resetting to inactive keeps the progress of the previous vehicle's service from showing
		// on the new one.
		stateManager.setRemoteState(StateManager.RemoteState.REMOTE_STATE_INACTIVE);
	}

	/** Hands a remote service to the server (onServerSucess / onServerError) and follows its progress. */
	protected void executeService(final ServiceStatusData.ServiceType type) {
		// Read on the caller's thread, so a vehicle change after this call does not change where
		// the service goes.
		final String vin = getSelectedVin();
		if (vin == null) {
			// Without a vehicle the state machine is never started; listeners get onError, then
			// onServerError.
			notifyServerError(type, noVehicleError());
			return;
		}
		// Marked as running before the request, so StateManager knows about it even while the post
		// is still pending.
		stateManager.startRemoteService(type);
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					client.post(vehiclePath(vin, "/services"), RestClient.body("serviceType", type.name()), ServiceStatusData.class);
					notifyListeners(new Notification<RemoteListener>() {
						@Override
						public void notify(RemoteListener listener) {
							listener.onServerSucess(type);
						}
					});
				} catch (CommunicationException e) {
					// The tracked service is marked failed before the listeners hear of the error.
					stateManager.finishRemoteService(type, StateManager.RemoteState.REMOTE_STATE_ERROR_SERVER);
					notifyError(e.getError());
				}
			}
		});
	}

	@Override
	public void onServiceFinished(final ServiceStatusData.ServiceType type, final StateManager.RemoteState state) {
		if (state == StateManager.RemoteState.REMOTE_STATE_INACTIVE_DONE) {
			// Forced reload, so the status the service changed is fetched instead of the cached
			// one.
			CommunicationManager.getVehicleStatusCommunication(context, null).requestVehicleStatus(true);
		}
		notifyListeners(new Notification<RemoteListener>() {
			@Override
			public void notify(RemoteListener listener) {
				if (state == StateManager.RemoteState.REMOTE_STATE_INACTIVE_DONE) {
					listener.onVehicleServiceSucess(type);
				} else if (state == StateManager.RemoteState.REMOTE_STATE_ERROR_SERVER) {
					// Any state other than done or server error only reaches listeners that also
					// implement SendToCarListener.
					listener.onServerError(type);
				} else if (listener instanceof SendToCarListener) {
					((SendToCarListener) listener).onVehicleServiceError(type);
				}
			}
		});
	}

	/** Sends a POI to the selected vehicle; then onSendToCarSuccessful or onSendToCarFailed. */
	public void sendPoi(final Poi poi) {
		final String vin = getSelectedVin();
		execute(new Runnable() {
			@Override
			public void run() {
				boolean sent = false;
				// With no vehicle selected, listeners get only onSendToCarFailed and no onError.
				if (vin != null) {
					try {
						client.post(vehiclePath(vin, "/pois"), poi, null);
						sent = true;
					} catch (CommunicationException e) {
						// A request failure gives onError first, then onSendToCarFailed.
						notifyError(e.getError());
					}
				}
				final boolean successful = sent;
				notifyListeners(new Notification<RemoteListener>() {
					@Override
					public void notify(RemoteListener listener) {
						if (successful) {
							listener.onSendToCarSuccessful();
						} else {
							listener.onSendToCarFailed();
						}
					}
				});
			}
		});
	}

	private void notifyServerError(final ServiceStatusData.ServiceType type, final CommunicationError error) {
		// Two separate posts to the main looper, so onError always arrives before onServerError.
		notifyError(error);
		notifyListeners(new Notification<RemoteListener>() {
			@Override
			public void notify(RemoteListener listener) {
				listener.onServerError(type);
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<RemoteListener>() {
			@Override
			public void notify(RemoteListener listener) {
				listener.onError(error);
			}
		});
	}
}
