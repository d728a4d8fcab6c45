package de.torvatec.android.remote.communication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.login.LoginListener;
import de.torvatec.android.remote.communication.remote.SendToCarListener;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;
import de.torvatec.android.remote.communication.vehicle.VehicleListener;
import de.torvatec.android.remote.model.dto.AccountSupportList;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs the backend stand-in on a free port and points the app's server address setting at it.
 * Not a test itself: the screen tests that talk to the server extend it.
 */
public abstract class BackendTestSupport {

	protected static final String USER = "alice@example.com";
	protected static final String PASSWORD = "secret12";

	protected Context context;
	protected final Recorder recorder = new Recorder();
	private BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = new BackendServer(0);
		backend.start();
		context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_URL, "http://127.0.0.1:" + backend.getPort())
				.putString(CommunicationSetup.PREF_TILE_SERVER_URL, "http://127.0.0.1:" + backend.getPort() + "/tiles").commit();
		CommunicationSetup.getInstance(context).initialize();
	}

	@After
	public void stopBackend() throws Exception {
		// the requests still under way report to this test's screens, not to the next test's
		for (int round = 0; round < 3; round++) {
			awaitRequests(context);
			shadowOf(Looper.getMainLooper()).idle();
		}
		backend.stop();
	}

	/** Runs on the app's (single) request thread, after the requests queued before. */
	protected static void onRequestThread(Context context, final Runnable runnable) {
		new Communication<Object>(context) {
			{
				execute(runnable);
			}
		};
	}

	/** Holds the app's request thread, with the requests queued after, until the returned gate is counted down. */
	protected static CountDownLatch holdRequests(Context context) {
		final CountDownLatch gate = new CountDownLatch(1);
		onRequestThread(context, new Runnable() {
			@Override
			public void run() {
				try {
					gate.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		return gate;
	}

	/** Waits (at most 15 s) until the requests queued before have run. */
	protected static void awaitRequests(Context context) throws InterruptedException {
		final CountDownLatch reached = new CountDownLatch(1);
		onRequestThread(context, new Runnable() {
			@Override
			public void run() {
				reached.countDown();
			}
		});
		reached.await(15, TimeUnit.SECONDS);
	}

	/** The running backend stand-in (to look at what it stored, e.g. the reset tokens it "sent"). */
	protected BackendServer backend() {
		return backend;
	}

	/** Logs in as {@link #USER}, loads the vehicles and selects the first one. */
	protected VehicleList.Vehicle logInAndSelectFirstVehicle() throws Exception {
		CommunicationFactory.getVehicleCommunication(context, recorder);
		CommunicationFactory.getLoginCommunication(context, recorder).login(USER, PASSWORD, true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return recorder.vehicles != null;
			}
		});
		CommunicationFactory.getVehicleCommunication(context, null).setVehicle(recorder.vehicles.get(0));
		return CommunicationFactory.getDataManager(context).getSelectedVehicle();
	}

	/** Runs the main looper until the condition holds (at most 15 s). */
	/** Waits until the list shows the given number of rows (the cursor loaders load in the background). */
	protected static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
	}

	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Keeps the vehicles the server listed. */
	protected static class Recorder implements LoginListener, VehicleListener, SendToCarListener {
		List<VehicleList.Vehicle> vehicles;

		@Override
		public void onLoginSuccess() {
		}

		@Override
		public void onLogoutSuccess() {
		}

		@Override
		public void onPasswordResetDataReceived(AccountSupportList accountSupportList) {
		}

		@Override
		public void onError(CommunicationError error) {
		}

		@Override
		public void onReceivedVehicles(List<VehicleList.Vehicle> vehicles, boolean fromCache) {
			if (!fromCache) {
				this.vehicles = vehicles;
			}
		}

		@Override
		public void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean carChanged) {
		}

		@Override
		public void onSelectedVehicleNotAvailable(boolean vinNotFound, VehicleList vehicles) {
		}

		@Override
		public void onNoBmwiVehicleAvailable() {
		}

		@Override
		public void onUpdatedVehicleAttributes(VehicleList.Vehicle vehicle) {
		}

		@Override
		public void onUpdateNotNecessary() {
		}

		@Override
		public void onServerSucess(ServiceStatusData.ServiceType type) {
		}

		@Override
		public void onServerError(ServiceStatusData.ServiceType type) {
		}

		@Override
		public void onVehicleServiceSucess(ServiceStatusData.ServiceType type) {
		}

		@Override
		public void onVehicleServiceError(ServiceStatusData.ServiceType type) {
		}

		@Override
		public void onSendToCarSuccessful() {
		}

		@Override
		public void onSendToCarFailed() {
		}
	}
}
