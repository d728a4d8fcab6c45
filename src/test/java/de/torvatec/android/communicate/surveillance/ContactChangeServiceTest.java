/*
 * Checks that changes to the phone's contacts reach the app's POI table. The test installs
 * ContactsProviderStandIn, adds one contact, finds the watcher service that the application start
 * requested and runs it. It then waits for one contact POI, adds a second contact and waits for
 * two, checking the second one's name and city.
 */
package de.torvatec.android.communicate.surveillance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.robotoworks.mechanoid.db.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;

import java.util.List;

/**
 * The contact watcher, started with the app, notices a change of the phone's contacts and the contact
 * operation brings their addresses into the app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactChangeServiceTest {

	@Test
	public void changedContactsReachTheProvider() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The contacts provider is installed and filled before the watcher service is created, so
		// its first query already sees the first contact.
		ContactsProviderStandIn contacts = ContactsProviderStandIn.install();
		contacts.add("1", "Anna Alt", "Leopoldstrasse 10", "80802", "Muenchen", "DE");
		Intent started;
		// Takes started services from the queue until the watcher's own intent appears; if the
		// queue runs out first, started becomes null and the loop throws.
		do {
			started = shadowOf(app).getNextStartedService(); // the app's start asked for the watcher
		} while (!new ComponentName(app, ContactChangeService.class).equals(started.getComponent()));
		// The service is built from the intent the app actually sent, then created and given one
		// start command.
		ServiceController<ContactChangeService> service = Robolectric.buildService(ContactChangeService.class, started)
				.create().startCommand(0, 1);
		// The finally block destroys the service even when an assertion fails.
		try {
			assertEquals("Anna Alt", contactPois(1).get(0).getName());

			// Adding a contact makes the provider call notifyChange, and the watcher is expected
			// to bring in the new address without another start.
			contacts.add("2", "Zoe Zahn", "Elbchaussee 5", "22763", "Hamburg", "DE");
			List<PoiRecord> pois = contactPois(2);
			// The order of the two POIs is not relied on; the contact id "2" picks the new one.
			PoiRecord zoe = pois.get(0).getContactId().equals("2") ? pois.get(0) : pois.get(1);
			assertEquals("Zoe Zahn", zoe.getName());
			assertEquals("Hamburg", zoe.getCity());
		} finally {
			service.destroy();
		}
	}

	/** the contact POIs once there are the given number (at most 15 s) */
	private static List<PoiRecord> contactPois(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		List<PoiRecord> pois;
		do {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			// Contact POIs are told apart from others by their localSearchId holding the CONTACT
			// type value.
			pois = j.c().a("localSearchId", " = ", PoiHelper.TypePoi.CONTACT.getValue()).a(OperationLogTable.Pois.CONTENT_URI);
		} while (pois.size() != count && System.currentTimeMillis() < end);
		assertEquals(count, pois.size());
		return pois;
	}
}
