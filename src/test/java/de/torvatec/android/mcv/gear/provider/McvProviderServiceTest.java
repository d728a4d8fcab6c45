package de.torvatec.android.mcv.gear.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.android.controller.ServiceController;

import de.torvatec.android.communicate.surveillance.ContactsProviderStandIn;
import de.torvatec.android.remote.communication.BackendTestSupport;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.mcv.gear.common.Status;
import de.torvatec.mcv.gear.remoteservices.RemoteServiceUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import watch.GearWatch;

/**
 * The watch (stand-in) talks to McvProviderService, which works through McvService against the backend
 * stand-in; and the public remote-service intent.
 */
@RunWith(RobolectricTestRunner.class)
public class McvProviderServiceTest extends BackendTestSupport {

	private static final String VIN = "WBY1Z21000V000001";

	private ServiceController<McvService> mcvService;
	private ServiceController<McvProviderService> providerService;
	private final GearWatch watch = new GearWatch();

	@Before
	public void connectWatch() throws Exception {
		ContactsProviderStandIn contacts = ContactsProviderStandIn.install();
		contacts.add("7", "Zoe Zahn", "Elbchaussee 5", "22763", "Hamburg", "DE");
		contacts.add("3", "Anna Alt", "Leopoldstrasse 10", "80802", "Muenchen", "DE");
		logInAndSelectFirstVehicle();

		mcvService = Robolectric.buildService(McvService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, McvService.class), mcvService.get().onBind(null));
		providerService = Robolectric.buildService(McvProviderService.class).create();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mcvService.get().getLastStatus().getVehicle() != null;
			}
		});
		assertTrue(watch.connect(5000));
	}

	@After
	public void disconnectWatch() {
		watch.disconnect();
		providerService.destroy();
		mcvService.destroy();
	}

	/** the next message with the id, while the main looper runs (null after 15 s) */
	private JsonObject next(String msgId) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			JsonObject message = watch.await(msgId, 20);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	@Test
	public void watchGetsStatusOnConnectAndRemoteServiceProgress() throws Exception {
		JsonObject status = next("STATUS_UPDATE_EVENT").getAsJsonObject("status");
		assertEquals(VIN, status.getAsJsonObject("vehicle").get("vin").getAsString());
		// McvService only asks for the vehicles: their load brings the car's status (a blank one until then)
		while (!status.has("vehicleStatus") || status.getAsJsonObject("vehicleStatus").get("mileage").getAsInt() != 12480) {
			status = next("STATUS_UPDATE_EVENT").getAsJsonObject("status");
		}
		assertEquals("REMOTE_STATE_INACTIVE",
				next("REMOTE_STATUS_UPDATE_EVENT").getAsJsonObject("remoteStatus").get("status").getAsString());
		assertEquals("IDLE", next("SEND_POI_STATUS").get("status").getAsString());

		watch.send("EXECUTE_REMOTE_SERVICE", json("{\"serviceType\":\"DOOR_LOCK\"}"));
		List<String> states = new ArrayList<String>();
		JsonObject remoteStatus;
		do {
			remoteStatus = next("REMOTE_STATUS_UPDATE_EVENT").getAsJsonObject("remoteStatus");
			states.add(remoteStatus.get("status").getAsString());
		} while (!"REMOTE_STATE_INACTIVE_DONE".equals(remoteStatus.get("status").getAsString()));
		assertEquals("DOOR_LOCK", remoteStatus.get("serviceType").getAsString());
		assertTrue(states.toString(), states.contains("REMOTE_STATE_ACTIVE_VEHICLE"));
	}

	@Test
	@Config(shadows = KnownAddressGeocoder.class)
	public void watchRequestsAreAnswered() throws Exception {
		KnownAddressGeocoder.address = new Address(Locale.GERMANY);
		KnownAddressGeocoder.address.setAddressLine(0, "Leopoldstrasse 10");
		KnownAddressGeocoder.address.setLocality("Muenchen");
		KnownAddressGeocoder.address.setLatitude(48.16);
		KnownAddressGeocoder.address.setLongitude(11.585);
		watch.send("GEOCODE_REQUEST", json("{\"address\":\"Leopoldstrasse 10, Muenchen\"}"));
		JsonObject poi = next("GEOCODE_RESPONSE").getAsJsonObject("poi");
		assertEquals(48.16, poi.get("latitude").getAsDouble(), 1e-9);
		assertEquals("Muenchen", poi.get("city").getAsString());

		watch.send("GET_CONTACTS_REQUEST", null);
		JsonObject contacts = next("GET_CONTACTS_RESPONSE");
		assertEquals(2, contacts.getAsJsonArray("contacts").size());
		JsonObject first = contacts.getAsJsonArray("contacts").get(0).getAsJsonObject();
		assertEquals("Anna Alt", first.get("name").getAsString());
		assertEquals("Leopoldstrasse 10, 80802 Muenchen", first.get("street").getAsString());

		watch.send("GET_MAP_TILE_REQUEST", json("{\"tile\":{\"x\":8,\"y\":5,\"z\":4}}"));
		JsonObject tile = next("GET_MAP_TILE_RESPONSE").getAsJsonObject("tile");
		assertEquals(8, tile.get("x").getAsInt());
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.decode(tile.get("image").getAsString(), Base64.NO_WRAP)));
		assertEquals(256, image.getWidth());
	}

	@Test
	public void poiFromWatchReachesTheCar() throws Exception {
		watch.send("SEND_POI", json("{\"poi\":{\"name\":\"Office\",\"street\":\"Leopoldstrasse 10\",\"latitude\":48.16,\"longitude\":11.585}}"));
		assertEquals("IDLE", next("SEND_POI_STATUS").get("status").getAsString()); // sent on connect
		assertEquals("SENDING", next("SEND_POI_STATUS").get("status").getAsString());
		assertEquals("SUCCESS", next("SEND_POI_STATUS").get("status").getAsString());
		Poi[] sent = new RestClient(context).get("/api/vehicles/" + VIN + "/pois", Poi[].class);
		assertEquals("Office", sent[sent.length - 1].getName());
	}

	@Test
	public void locationUpdatesStreamUntilStopped() throws Exception {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		final ShadowLocationManager shadowManager = shadowOf(locationManager);
		watch.send("REQUEST_LOCATION_UPDATES", json("{\"enableLocationUpdates\":true}"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !shadowManager.getLocationUpdateListeners().isEmpty();
			}
		});
		shadowManager.simulateLocation(position(48.2, 11.6));
		JsonObject location = next("LOCATION_UPDATE").getAsJsonObject("location");
		assertEquals(48.2, location.get("lat").getAsDouble(), 1e-9);
		assertEquals(11.6, location.get("lon").getAsDouble(), 1e-9);

		watch.send("REQUEST_LOCATION_UPDATES", json("{\"enableLocationUpdates\":false}"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowManager.getLocationUpdateListeners().isEmpty();
			}
		});
		shadowManager.simulateLocation(position(48.3, 11.7));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(watch.await("LOCATION_UPDATE", 500));
	}

	private static Location position(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void publicRemoteServiceIntentRunsTheService() throws Exception {
		final List<Integer> codes = new ArrayList<Integer>();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				codes.add(RemoteServiceUtil.getStatusCode(intent));
			}
		}, new IntentFilter("test.REMOTE_SERVICE_CALLBACK"), Context.RECEIVER_NOT_EXPORTED);
		PendingIntent callback = PendingIntent.getBroadcast(context, 0,
				new Intent("test.REMOTE_SERVICE_CALLBACK").setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);

		RemoteServiceUtil.blowHorn(context, callback);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(context.getPackageName(), broadcasts.get(broadcasts.size() - 1).getPackage()); // to this app alone
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!started.hasExtra(RemoteServiceUtil.ACTION)); // the receiver's hand-over to McvService
		mcvService.get().onStartCommand(started, 0, 2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return codes.contains(RemoteServiceUtil.STATUS_CODE_EXECUTED);
			}
		});
		assertEquals(Arrays.asList(RemoteServiceUtil.STATUS_CODE_OK, RemoteServiceUtil.STATUS_CODE_EXECUTED), codes);
	}

	/** With range notifications on and the screen off, a range below the threshold is sent to the watch. */
	@Test
	public void lowRangeIsNotifiedWhileTheScreenIsOff() {
		context.getSharedPreferences("gearPrefs", 0).edit().putBoolean("gear_range_notifications", true)
				.putInt("range_notifications_threshold", 100).commit();
		shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		Status status = mcvService.get().getLastStatus();
		status.getVehicleStatus().setRemainingRangeElectric(40);
		providerService.get().onStatusChanged(status);

		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent alert = broadcasts.get(broadcasts.size() - 1);
		assertEquals("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM", alert.getAction());
		assertTrue(alert.getStringExtra("NOTIFICATION_MAIN_TEXT").contains("40"));
	}

	/** Stand-in for the platform geocoder (android.location.Geocoder; Robolectric has none), knowing one address. */
	@Implements(Geocoder.class)
	public static class KnownAddressGeocoder {
		static Address address;

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			return name.startsWith(address.getAddressLine(0)) ? Arrays.asList(address) : new ArrayList<Address>();
		}
	}
}
