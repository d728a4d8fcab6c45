package de.torvatec.android.remote.communication.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.cache.IDataManager;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Base of the communication objects: keeps the listeners, runs the requests one after the other on a background
 * thread and hands the results to the listeners on the main thread.
 *
 * @param <L> listener type
 */
public abstract class Communication<L> {

	/**
	 * Shared by all subclasses: a single thread serves every communication, so requests of all
	 * kinds run strictly one after another.
	 */
	private static ScheduledExecutorService executor;

	protected final Context context;
	protected final RestClient client;
	/**
	 * Copy-on-write lets a listener add or remove itself from inside a callback without breaking
	 * the loop in notifyListeners.
	 */
	private final List<L> listeners = new CopyOnWriteArrayList<L>();

	protected Communication(Context context) {
		this.context = context.getApplicationContext();
		this.client = new RestClient(this.context);
	}

	public void addListener(L listener) {
		// Null and duplicate listeners are ignored, so each listener is told once per
		// notification.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(L listener) {
		listeners.remove(listener);
	}

	protected List<L> getListeners() {
		return listeners;
	}

	/** Something to tell each listener. */
	protected interface Notification<L> {
		void notify(L listener);
	}

	/** Tells every listener, on the main thread. */
	protected void notifyListeners(final Notification<L> notification) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The list is read when this runs on the main thread, not when notifyListeners was
				// called, so a listener added in between is told too.
				for (L listener : listeners) {
					notification.notify(listener);
				}
			}
		});
	}

	protected static void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/** Runs a request on the background thread. */
	protected static void execute(Runnable request) {
		executor().execute(request);
	}

	/** Runs a request on the background thread after a delay. */
	protected static void schedule(Runnable request, long delayMillis) {
		executor().schedule(request, delayMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * Synchronized so two first callers on different threads cannot create two executors.
	 */
	private static synchronized ScheduledExecutorService executor() {
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "remote-communication");
					// A daemon thread does not keep the JVM from exiting.
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}

	protected IDataManager getDataManager() {
		return DataManager.getInstance(context);
	}

	/** VIN of the selected vehicle, null when none is selected. */
	protected String getSelectedVin() {
		VehicleList.Vehicle vehicle = getDataManager().getSelectedVehicle();
		return vehicle != null ? vehicle.getVin() : null;
	}

	/** Path of a resource of the selected vehicle. */
	protected static String vehiclePath(String vin, String resource) {
		// Example: vin "V1" and resource "/rangespider" give "/api/vehicles/V1/rangespider".
		return "/api/vehicles/" + vin + resource;
	}

	protected static CommunicationError noVehicleError() {
		return new CommunicationError(CommunicationError.ErrorType.TECHNICAL, CommunicationError.CODE_TECHNICAL, "no vehicle selected");
	}
}
