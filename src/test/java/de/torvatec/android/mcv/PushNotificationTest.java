/*
 * Feeds GCM broadcasts to the app and checks the effects: stored push messages, notifications with
 * their text, title and tap target, the notification screen's tab counters and the registration id
 * sent to the backend. deliver() broadcasts the intent, finds the GCMIntentService the receiver
 * started and runs it; the waits poll conditions through waitFor, and the counts come from the
 * content provider and Robolectric's notification manager shadow.
 */
package de.torvatec.android.mcv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.communicate.sqlite.CommunicateContract;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.SubHeroRemoteProgressActivity;
import de.torvatec.android.mcv.presenter.notification.NotificationActivity;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Push messages arrive as GCM intents, are stored, shown as notifications and listed by
 * NotificationActivity; the registration id reaches the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest extends BackendTestSupport {

	/** A failed remote service: warning notification that opens the remote progress screen. */
	@Test
	public void failedRemoteServiceMessageOpensTheRemoteProgress() throws Exception {
		// A failure message without a parameter, silent set to "false".
		deliver(message("SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_LOCK", null, "false"));
		Notification notification = waitForNotification();

		// The notification text is the string resource whose name equals the alertTextID.
		assertEquals(context.getString(R.string.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_LOCK),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The title is expected to be the singular layer label with "1" filled in.
		assertEquals(String.format(context.getString(R.string.SID_CE_BMWIREMOTE_NOTIFICATIONS_LAYER_LABEL_SINGULAR), "1"),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The pending intent's saved intent shows what tapping opens.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SubHeroRemoteProgressActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(1, storedMessages());
		// The service type from the alert id is expected as the intent's data string, here
		// DOOR_LOCK.
		assertEquals(ServiceStatusData.ServiceType.DOOR_LOCK.name(), tap.getDataString());
	}

	/** A charging message: stored, shown with its parameter, and listed in the notification screen's tab. */
	@Test
	public void chargingMessageIsListedByTheNotificationScreen() throws Exception {
		// A first message is delivered and shown so that two notifications and stored messages
		// exist before the charging one arrives.
		deliver(message("SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_HORN_BLOW", null, "false"));
		waitForNotification();
		deliver(message("SID_CE_BMWIREMOTE_GEAR_NOTIFICATION_CHARGING_STATE", "fully charged", "false"));
		// Waits until both notifications exist before picking one.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notifications().size() == 2;
			}
		});
		// Notification order is not relied on; the one whose text contains the parameter is the
		// charging one.
		Notification charging = notifications().get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString()
				.contains("fully charged") ? notifications().get(1) : notifications().get(0);
		// The parameter is filled into the charging string resource through String.format.
		assertEquals(String.format(context.getString(R.string.SID_CE_BMWIREMOTE_GEAR_NOTIFICATION_CHARGING_STATE), "fully charged"),
				charging.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Intent tap = shadowOf(charging.contentIntent).getSavedIntent();
		assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
		// The screen is built from the tap intent itself and the looper idled so that its lists
		// are loaded before the counters are read.
		NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		// The first two tabs are each expected to count one message, one per message delivered in
		// this test.
		assertEquals("1", counter(screen, 0));
		assertEquals("1", counter(screen, 1));
	}

	/** A silent message is stored but shows no notification. */
	@Test
	public void silentMessageIsStoredWithoutNotification() throws Exception {
		// Silent is "true": the message should be stored but raise no notification.
		final GCMIntentService service = deliver(message("SID_CE_BMWIREMOTE_GEAR_NOTIFICATION_CHARGING_STATE", "fully charged",
				"true"));
		// There is no notification to wait for, so the test waits until the service stops itself,
		// after which storage is checked.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});

		assertEquals(1, storedMessages());
		assertEquals(0, notifications().size());
	}

	/** A message without the silent field is stored and shown. */
	@Test
	public void messageWithoutSilentFieldIsShown() throws Exception {
		// A null silent extra is expected to behave like "false".
		deliver(message("SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_LOCK", null, null));
		waitForNotification();

		assertEquals(1, storedMessages());
	}

	/** The registration id that GCM hands over is registered with the backend for the account. */
	@Test
	public void registrationIdIsRegisteredWithTheBackend() throws Exception {
		// A logged-in account with a selected vehicle is set up first, since the backend registers
		// devices under USER.
		logInAndSelectFirstVehicle();
		Intent registration = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		registration.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "APA91-test-device");
		deliver(registration);

		// Waits until the backend lists the id for USER, and then expects GCMRegistrar to report
		// the same id locally.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend().getRegisteredDevices(USER).contains("APA91-test-device");
			}
		});
		assertEquals("APA91-test-device", GCMRegistrar.getRegistrationId(context));
	}

	/**
	 * Builds a GCM receive intent with badge "1"; a null param or silent is still put as an extra,
	 * with a null value.
	 */
	private static Intent message(String alertTextId, String param, String silent) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_RECEIVE);
		intent.putExtra("alertBadge", "1");
		intent.putExtra("alertTextID", alertTextId);
		intent.putExtra("alertTextParams_1", param);
		intent.putExtra("collapse_key", "do_not_collapse");
		intent.putExtra("from", "sender");
		intent.putExtra("silent", silent);
		return intent;
	}

	// the GCM broadcast: the manifest's receiver starts GCMIntentService, which handles it
	private GCMIntentService deliver(Intent gcmIntent) {
		context.sendBroadcast(gcmIntent);
		shadowOf(Looper.getMainLooper()).idle();
		Intent serviceIntent;
		do {
			serviceIntent = shadowOf((Application) context).getNextStartedService();
		} while (!GCMIntentService.class.getName().equals(serviceIntent.getComponent().getClassName()));
		return Robolectric.buildService(GCMIntentService.class, serviceIntent).create().startCommand(0, 1).get();
	}

	/**
	 * Returns the first notification once at least one exists.
	 */
	private Notification waitForNotification() throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !notifications().isEmpty();
			}
		});
		return notifications().get(0);
	}

	private List<Notification> notifications() {
		// Reads every notification posted through the system NotificationManager via its
		// Robolectric shadow.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Counts every row under ReceivePushMsgContract, with no selection; the cursor is closed even
	 * if getCount throws.
	 */
	private int storedMessages() {
		Cursor cursor = context.getContentResolver().query(CommunicateContract.ReceivePushMsgContract.CONTENT_URI, null, null,
				null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Reads the text of the R.id.tab_counter view inside the custom view of the action bar tab at
	 * the given index.
	 */
	private static String counter(NotificationActivity screen, int tab) {
		ActionBar.Tab t = screen.getActionBar().getTabAt(tab);
		return ((TextView) t.getCustomView().findViewById(R.id.tab_counter)).getText().toString();
	}
}
