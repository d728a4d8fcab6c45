/*
 * Runs the charging-station and bike operations against a local BackendServer and checks what ends
 * up in the content provider. setUp starts the server, points the server-URL preference at its
 * port, initialises CommunicationSetup, selects a vehicle and registers a listener whose callback
 * files each OperationResult under its request id. run() waits for such a result, and tearDown
 * removes the listener and stops the server. The tests then query the stored rows, the charging
 * filter and a follow-up operation that fills in a connector label.
 */
package de.torvatec.android.communicate.ops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.SparseArray;

import com.robotoworks.mechanoid.db.j;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import de.torvatec.android.communicate.common.ChargingStationFilter;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingSmallRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.remote.communication.setup.CommunicationSetup;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobilityOperationsTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so each test gets its own server.
	 */
	private BackendServer backend;
	/**
	 * Written by the listener callback and read by run() with the request id as key; a missing key
	 * reads as null.
	 */
	private final SparseArray<OperationResult> results = new SparseArray<OperationResult>();
	private final r listener = new r() {
		@Override
		public void a(int requestId, OperationResult result) {
			results.put(requestId, result);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Port 0 is passed; the port actually used is read back with getPort() for the URL.
		backend = new BackendServer(0);
		backend.start();
		Context context = RuntimeEnvironment.getApplication();
		// The preference must be committed before initialize() below; McvApplicationTest shows
		// that the server URL only changes when initialize() runs.
		context.getSharedPreferences(CommunicationSetup.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(CommunicationSetup.PREF_SERVER_URL, "http://127.0.0.1:" + backend.getPort()).commit();
		CommunicationSetup.getInstance(context).initialize();
		// Only the VIN is set; the selected vehicle is stored in DataManager before any operation
		// is started.
		VehicleList.Vehicle vehicle = new VehicleList.Vehicle();
		vehicle.setVin("WBY1Z21000V000001");
		DataManager.getInstance(context).setSelectedVehicle(vehicle);
		// Registers the callback that fills results.
		s.a(listener);
	}

	@After
	public void tearDown() {
		// The listener is removed before the server stops, in reverse order of setUp.
		s.b(listener);
		backend.stop();
	}

	/**
	 * Polls up to 15 s, sleeping 20 ms and then idling the main looper each round so that posted
	 * callbacks can run. Returns null if no result arrives in time, and a caller that calls c() on
	 * it then throws.
	 */
	private OperationResult run(int requestId) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (results.get(requestId) == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return results.get(requestId);
	}

	@Test
	public void stationsAroundPositionAreStoredAndFiltered() throws Exception {
		// Marienplatz, Munich: 10 km radius, vehicle in the centre with 10 km range left
		int id = s.a(RangeSpiderRequestOp.newIntent(48.137, 11.575, 10, 48.137, 11.575, 0, false, false, null, null,
				false, null, null, null, null, null, 10, 150, MobilityAlgorithm.ReachabilityCalculation.RADIUS.ordinal(),
				false));
		assertTrue(run(id).c());

		List<ChargingstationRecord> stored = j.c().a(OperationLogTable.ChargingStations.CONTENT_URI);
		// Four stations are expected from the stored table; the inline note names the two left
		// out.
		assertEquals(4, stored.size()); // not Holzkirchen (28 km) nor Berlin
		// Station 1001 is expected to have two connector rows.
		assertEquals(2, j.c().a("charginstationId", " = ", 1001).d(OperationLogTable.ChargingConnectors.CONTENT_URI));

		// Three filter settings are switched on and committed before the query filter is built in
		// the next statement.
		OpsManager.getInstance().edit().setFilterActive(true).setFreeOfCharge(true).setOpen24h(true).commit();
		List<ChargingSmallRecord> filtered = j.c().a(ChargingStationFilter.getQueryFilter())
				.a(OperationLogTable.ChargingSmalls.CONTENT_URI);
		// With the filter active, free of charge and open 24 hours, exactly one small-station row
		// is expected, the one named in the next assertion.
		assertEquals(1, filtered.size());
		assertEquals("Supermarkt Schwabing", filtered.get(0).getName());

		// the CEE connector came without label: the follow-up operation fetched it
		long end = System.currentTimeMillis() + 15000;
		// Waits up to 15 s, in the same sleep-and-idle rhythm as run(), for the PlugCollectMissing
		// table to become empty; a timeout is not reported here, but the label assertion below
		// then fails.
		while (j.c().d(OperationLogTable.PlugCollectMissing.CONTENT_URI) > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The CEE connector row that has a label is expected to carry "CEE (blue)".
		assertEquals("CEE (blue)", j.c().a("type", " = ", "CEE").a("label is not null")
				.<de.torvatec.android.communicate.sqlite.ChargingConnectorRecord>b(OperationLogTable.ChargingConnectors.CONTENT_URI)
				.getLabel());
	}

	@Test
	public void bikesAroundPositionAreGroupedByStation() throws Exception {
		// The bike request is started and waited for in one line; its result must report success
		// through c().
		assertTrue(run(s.a(BikeGroupRequestOp.newIntent(48.137, 11.575, 3, 30))).c());

		// the map's query: groups with bikes to rent, loaded in the last five minutes
		List<BikegroupRecord> groups = j.c().a("canBeRented", " >= ", 1)
				.a("created", " > ", System.currentTimeMillis() - 5 * 60 * 1000L).a(OperationLogTable.Bikegroups.CONTENT_URI);
		assertEquals(2, groups.size()); // Marienplatz (2 bikes), Hauptbahnhof; not Odeonsplatz (none to rent), not Berlin
		// The order of the two groups is not relied on, so the one to check is picked by name.
		BikegroupRecord marienplatz = groups.get(0).getName().equals("Marienplatz") ? groups.get(0) : groups.get(1);
		assertEquals(2, marienplatz.getCanBeRented());
	}
}
