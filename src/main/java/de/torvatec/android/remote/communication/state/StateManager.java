package de.torvatec.android.remote.communication.state;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * Follows the running remote service by polling its status on the server, and tells the registered Handlers each
 * new state: Message.what = RemoteState.ordinal(), Message.obj = the ServiceType.
 */
public class StateManager extends Communication<Handler> {

	/** States of a remote service; the order is part of the contract (Message.what is the ordinal). */
	public enum RemoteState {
		REMOTE_STATE_INACTIVE, REMOTE_STATE_INITIATED, REMOTE_STATE_ACTIVE_SERVER, REMOTE_STATE_ERROR_SERVER,
		REMOTE_STATE_ACTIVE_VEHICLE, REMOTE_STATE_ERROR_VEHICLE, REMOTE_STATE_INACTIVE_DONE, REMOTE_STATE_ERROR_TIMED_OUT
	}

	/** Told when a remote service has ended (done or failed). */
	public interface ServiceObserver {
		void onServiceFinished(ServiceStatusData.ServiceType type, RemoteState state);
	}

	static final long POLL_INTERVAL_MS = 1000;
	/**
	 * Thirty polls one second apart: a service is given up as ERROR_TIMED_OUT after at least about
	 * 30 seconds.
	 */
	static final int MAX_POLLS = 30;

	private final ServiceObserver observer;
	private RemoteState state = RemoteState.REMOTE_STATE_INACTIVE;
	private ServiceStatusData.ServiceType serviceType;
	/** Number of the service being followed; a poll of an older one stops. */
	private int run;

	public StateManager(Context context, ServiceObserver observer) {
		super(context);
		this.observer = observer;
	}

	public void addHandler(Handler handler) {
		addListener(handler);
	}

	/** Registers a Handler; it is told the current state at once unless nothing is going on. */
	@Override
	public void addListener(Handler handler) {
		// Registered before the state is read, so no change is missed; a Handler may therefore be
		// told the same state twice.
		super.addListener(handler);
		RemoteState current;
		ServiceStatusData.ServiceType type;
		synchronized (this) {
			current = state;
			type = serviceType;
		}
		if (current != RemoteState.REMOTE_STATE_INACTIVE) {
			// Delivered on the Handler's own thread, with the same what/obj layout as changeState.
			Message.obtain(handler, current.ordinal(), type).sendToTarget();
		}
	}

	public void removeHandler(Handler handler) {
		removeListener(handler);
	}

	public synchronized ServiceStatusData.ServiceType getCurrentServiceType() {
		return serviceType;
	}

	/** A remote service is on its way (initiated, at the server or at the car). */
	public synchronized boolean isSending() {
		return state == RemoteState.REMOTE_STATE_INITIATED || state == RemoteState.REMOTE_STATE_ACTIVE_SERVER
				|| state == RemoteState.REMOTE_STATE_ACTIVE_VEHICLE;
	}

	/** A remote service is on its way or its result has not been taken note of (state not inactive). */
	public synchronized boolean isRemoteActive() {
		return state != RemoteState.REMOTE_STATE_INACTIVE;
	}

	/** Sets the state without telling the Handlers (the screens reset it to inactive once they showed the result). */
	public synchronized void setState(RemoteState state) {
		this.state = state;
	}

	/**
	 * Same as setState: the Handlers are not told.
	 */
	public void setRemoteState(RemoteState state) {
		setState(state);
	}

	/**
	 * Selects the remote service whose progress is shown.
	 *
	 * @param poll follow that service's status on the server
	 */
	public void setServiceType(ServiceStatusData.ServiceType type, boolean poll) {
		if (poll) {
			startRemoteService(type);
		} else {
			// Without poll only the type changes; state and run stay, so a running poll chain goes
			// on.
			synchronized (this) {
				serviceType = type;
			}
		}
	}

	/** Starts following a remote service of the selected vehicle (nothing new when it is followed already). */
	public void startRemoteService(ServiceStatusData.ServiceType type) {
		// The VIN is taken once; every poll of this service asks for this vehicle, even if another
		// is selected later.
		String vin = getSelectedVin();
		int number;
		synchronized (this) {
			// The same service started again while it is sending is ignored; another type
			// supersedes the running one, whose polls stop because run grows.
			if (isSending() && type == serviceType) {
				return;
			}
			serviceType = type;
			number = ++run;
		}
		changeState(number, RemoteState.REMOTE_STATE_INITIATED, type);
		// The first poll comes one second from now, as poll number 1.
		schedulePoll(number, type, vin, 1);
	}

	/** Ends the followed service with an error state (e.g. the server refused it). */
	public void finishRemoteService(ServiceStatusData.ServiceType type, RemoteState errorState) {
		int number;
		synchronized (this) {
			// An error for a service that is no longer followed is dropped.
			if (type != serviceType) {
				return;
			}
			number = run;
		}
		finish(number, type, errorState);
	}

	private void schedulePoll(final int number, final ServiceStatusData.ServiceType type, final String vin, final int count) {
		schedule(new Runnable() {
			@Override
			public void run() {
				poll(number, type, vin, count);
			}
		}, POLL_INTERVAL_MS);
	}

	private void poll(int number, ServiceStatusData.ServiceType type, String vin, int count) {
		synchronized (this) {
			// A superseded or finished service: its poll chain ends here.
			if (number != run) {
				return;
			}
		}
		try {
			ServiceStatusData data = client.get(vehiclePath(vin, "/services/" + type.name()), ServiceStatusData.class);
			RemoteState polled = toRemoteState(data.getServiceStatus().getState());
			// Done and both error states end the service; any other state keeps the polling going.
			if (polled == RemoteState.REMOTE_STATE_INACTIVE_DONE || polled == RemoteState.REMOTE_STATE_ERROR_SERVER
					|| polled == RemoteState.REMOTE_STATE_ERROR_VEHICLE) {
				finish(number, type, polled);
				return;
			}
			changeState(number, polled, type);
		} catch (CommunicationException e) {
			// Offline errors are retried like a running state until MAX_POLLS; any other error
			// ends the service with ERROR_SERVER.
			if (!e.getError().isOfflineError()) {
				finish(number, type, RemoteState.REMOTE_STATE_ERROR_SERVER);
				return;
			}
		}
		// At count 30 without an end state the service ends as ERROR_TIMED_OUT.
		if (count >= MAX_POLLS) {
			finish(number, type, RemoteState.REMOTE_STATE_ERROR_TIMED_OUT);
		} else {
			schedulePoll(number, type, vin, count + 1);
		}
	}

	private void finish(int number, ServiceStatusData.ServiceType type, RemoteState endState) {
		// Only the first end state counts: run grows after it, so later polls and finishes of this
		// service change nothing. An end state equal to the current state is not reported, and run
		// then stays.
		if (changeState(number, endState, type)) {
			synchronized (this) {
				run++;
			}
			observer.onServiceFinished(type, endState);
		}
	}

	/** Sets the state of the followed service and tells the Handlers when it changed. */
	private boolean changeState(int number, RemoteState newState, ServiceStatusData.ServiceType type) {
		synchronized (this) {
			// A state already set is not sent again.
			if (number != run || newState == state) {
				return false;
			}
			state = newState;
		}
		// The Handlers are told outside the lock.
		for (Handler handler : getListeners()) {
			Message.obtain(handler, newState.ordinal(), type).sendToTarget();
		}
		return true;
	}

	private static RemoteState toRemoteState(ServiceStatusData.ExecutionState executionState) {
		switch (executionState) {
		case INITIATED:
			return RemoteState.REMOTE_STATE_INITIATED;
		case PENDING:
			return RemoteState.REMOTE_STATE_ACTIVE_SERVER;
		case DELIVERED:
			return RemoteState.REMOTE_STATE_ACTIVE_VEHICLE;
		case EXECUTED:
			return RemoteState.REMOTE_STATE_INACTIVE_DONE;
		case ERROR_VEHICLE:
			return RemoteState.REMOTE_STATE_ERROR_VEHICLE;
		// Any other execution state counts as a server error.
		default:
			return RemoteState.REMOTE_STATE_ERROR_SERVER;
		}
	}
}
