/*
 * Robolectric tests of the map activity. Each test goes through openMap, which signs in, picks the
 * first vehicle, builds the activity, finds the GoogleMap inside the map fragment's view tree and
 * waits until three range polygons and the vehicle marker are drawn. The tests then move the
 * camera, click overlay buttons, toggle layers in the layers dialog, send search intents and tap
 * markers. They read the outcome back through titled and countTitled, which match markers on the
 * shown map by title. The simulated GPS location set before each test is the position the
 * own-position button is expected to centre on.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenTestSupport.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velmeto.api.maps.CameraUpdateFactory;
import com.velmeto.api.maps.model.LatLng;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch.FragmentLocalSearchDetail;
import de.torvatec.android.remote.communication.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The map: it opens on the car's and the user's position with the range spider, its layers switch the
 * markers on and off and they cluster with the zoom, a search lists places from the server, a tapped marker
 * opens the detail panel.
 */
@RunWith(RobolectricTestRunner.class)
public class McvMapActivityTest extends BackendTestSupport {

	/**
	 * The test never sets these itself; the camera assertions rely on the vehicle position
	 * delivered during login matching them.
	 */
	private static final double CAR_LAT = 48.1770, CAR_LON = 11.5560;
	/**
	 * Fed to the location manager before every test; the own-position button must move the camera
	 * here.
	 */
	private static final double USER_LAT = 48.1500, USER_LON = 11.5800;

	private ActivityController<McvMapActivity> controller;
	private McvMapActivity activity;
	/**
	 * The map found in the map fragment by findMap; titled and countTitled read markers only from
	 * it.
	 */
	private GoogleMap shownMap;

	/**
	 * Runs before each test, so the simulated location is already in place when openMap builds the
	 * activity.
	 */
	@Before
	public void placeTheUser() {
		Location user = new Location(LocationManager.GPS_PROVIDER);
		user.setLatitude(USER_LAT);
		user.setLongitude(USER_LON);
		user.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(user);
	}

	/**
	 * Login and vehicle selection must come before the activity is built, and the manager is
	 * cleared before setup so the polygons come from this car only. Returning only after three
	 * polygons and the vehicle marker exist lets every test start from a populated map.
	 */
	private void openMap() throws Exception {
		logInAndSelectFirstVehicle();
		MobilityManager.getInstance().clear(); // as the login screens do: no range spider of an earlier car
		controller = Robolectric.buildActivity(McvMapActivity.class).setup();
		activity = controller.get();
		shownMap = findMap(activity.getSupportFragmentManager().findFragmentById(R.id.map).getView());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shownMap.getPolygons().size() == 3 && titled(activity.getString(R.string.SID_CE_BMWIREMOTE_MOBILITY_POSITION_VEHICLE)) != null;
			}
		});
	}

	/**
	 * Depth-first search for the first MapView, descending only into children that are ViewGroups;
	 * returns null when none is found. A root that is neither a MapView nor a ViewGroup would fail
	 * at the cast.
	 */
	private static GoogleMap findMap(View view) {
		if (view instanceof MapView) {
			return ((MapView) view).getMap();
		}
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ViewGroup) {
				GoogleMap map = findMap(group.getChildAt(i));
				if (map != null) {
					return map;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first marker whose title equals the given one. A null title matches untitled
	 * markers, which is how the clustering test detects a cluster bubble.
	 */
	private Marker titled(String title) {
		for (Marker marker : shownMap.getMarkers()) {
			if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) {
				return marker;
			}
		}
		return null;
	}

	/**
	 * Counts how many of the given titles have at least one marker; a title shown twice still
	 * counts once, so all four stations on the map give 4.
	 */
	private int countTitled(String... titles) {
		int count = 0;
		for (String title : titles) {
			count += titled(title) != null ? 1 : 0;
		}
		return count;
	}

	/**
	 * A tolerance of 0.0001 degrees is about 11 m in latitude, so small camera drift still passes.
	 */
	private static void assertAt(double lat, double lon, CameraPosition camera) {
		assertEquals(lat, camera.target.latitude, 0.0001);
		assertEquals(lon, camera.target.longitude, 0.0001);
	}

	@Test
	public void opensOnTheCarWithItsRangeSpiderAndCentresOnTheUser() throws Exception {
		openMap();
		assertAt(CAR_LAT, CAR_LON, shownMap.getCameraPosition());
		assertEquals(3, shownMap.getPolygons().size()); // COMFORT, ECO PRO, ECO PRO+

		// the overlay's own-position button centres the user, its car button the car
		activity.findViewById(R.id.map_user_position_btn).performClick();
		// Lets the camera update posted by the click run before its position is read.
		idle();
		assertAt(USER_LAT, USER_LON, shownMap.getCameraPosition());
		activity.findViewById(R.id.map_vehicle_position_btn).performClick();
		idle();
		assertAt(CAR_LAT, CAR_LON, shownMap.getCameraPosition());
	}

	@Test
	public void favouritePickedWithoutItsMarkerCentresTheMapOnIt() throws Exception {
		openMap();
		AllPoiRecord favourite = new AllPoiRecord(); // none of My Places is on the map
		favourite.setLat(48.1642);
		favourite.setLon(11.6051);
		// The record has no marker on the map, so the expected result is only the camera moving to
		// its coordinates.
		activity.onPoiSelected(favourite);
		idle();
		assertAt(48.1642, 11.6051, shownMap.getCameraPosition());
	}

	@Test
	public void layersSwitchMarkersOnAndOffAndTheyClusterWithTheZoom() throws Exception {
		// Saved before openMap so the destination is already in the database when the markers are
		// first built.
		PoiRecord destination = new PoiRecord();
		destination.setName("Englischer Garten");
		destination.setLocalSearchId(PoiHelper.TypePoi.LAST_DESTINATION.getValue());
		destination.setLat(48.1642);
		destination.setLon(11.6051);
		destination.setUpdated(System.currentTimeMillis());
		destination.save();
		openMap();
		final String[] munichStations = {"Stadtwerke Marienplatz", "Parkhaus Stachus", "Supermarkt Schwabing", "Autohaus Freimann"};
		// Markers arrive asynchronously after the map opens, so the test polls until all four
		// stations and the destination are present.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return countTitled(munichStations) == 4 && titled("Englischer Garten") != null;
			}
		});

		// the four stations in town: one bubble at zoom 9, apart again at zoom 13
		activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.16, 11.58), 9));
		idle();
		// At zoom 9 none of the station titles is on the map and an untitled marker, the cluster,
		// takes their place.
		assertEquals(0, countTitled(munichStations));
		assertNotNull(titled(null));
		activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.16, 11.58), 13));
		idle();
		assertEquals(4, countTitled(munichStations));
		// At zoom 13 the cluster marker is gone again because the four stations are drawn apart.
		assertEquals(null, titled(null));

		shadowOf(activity).clickMenuItem(R.id.menu_layers);
		idle();
		// The layers dialog is looked up by its tag; its view is kept and reused for every later
		// toggle click.
		View layers = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_edit_name")).getView();
		// Each click flips one layer; turning charging stations and destination off must remove
		// both sets of markers.
		layers.findViewById(R.id.toggle_charging_stations).performClick();
		layers.findViewById(R.id.toggle_destination).performClick();
		idle();
		assertEquals(0, countTitled(munichStations));
		assertEquals(null, titled("Englischer Garten"));

		layers.findViewById(R.id.toggle_bike).performClick(); // the rentable ones (Odeonsplatz has none free)
		// The bike markers are added asynchronously, so the test polls; a second click on the same
		// toggle removes them again.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return countTitled("Marienplatz", "Hauptbahnhof") == 2;
			}
		});
		assertEquals(null, titled("Odeonsplatz"));
		layers.findViewById(R.id.toggle_bike).performClick();
		idle();
		assertEquals(0, countTitled("Marienplatz", "Hauptbahnhof"));
	}

	@Test
	public void searchListsPlacesAndATappedResultOpensTheDetailPanel() throws Exception {
		openMap();
		assertNotNull(shadowOf(activity).getOptionsMenu());
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
		activity.onBackPressed(); // nothing selected yet: the panel hides
		assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel.g());

		// Delivers a search intent with the query to the already running activity instead of
		// starting a new one.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "café"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return countTitled("Café am Dom", "Café Luitpold") == 2;
			}
		});
		// The result list holds exactly the two nearby cafés, matching the markers.
		assertEquals(2, activity.searchList.getAdapter().getCount());
		assertEquals(null, titled("Café Einstein")); // Berlin, too far

		// The detail header is filled asynchronously, so the test waits until the name view shows
		// the tapped place.
		shownMap.performMarkerClick(titled("Café am Dom"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "Café am Dom".equals(((TextView) activity.findViewById(R.id.poi_ls_name)).getText().toString());
			}
		});
		assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.g());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FragmentLocalSearchDetail);
		// Clicking the header moves the panel from collapsed to anchored.
		activity.findViewById(R.id.layoutPoiHeaderMain).performClick();
		assertEquals(SlidingUpPanelLayout.PanelState.ANCHORED, panel.g());
	}

	@Test
	public void whenTheServerFindsNoPlaceTheSearchListsTheKnownPlacesThatMatch() throws Exception {
		// Waits for the station marker so the known place is present before the search starts.
		openMap();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titled("Stadtwerke Marienplatz") != null;
			}
		});
		// The server finds nothing for this query, so the list is expected to switch to the cache
		// adapter with one matching row.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "stadtwerke"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.recentSearchButton.isClickable() // the search is done
						&& activity.searchList.getAdapter() == activity.cacheAdapter && activity.cacheAdapter.getCount() == 1;
			}
		});
		// Ten 30 ms pauses with idling in between, about 300 ms, give a late answer time to
		// replace the adapter; the next assertion checks the cache adapter is still shown.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle();
		}
		assertTrue(activity.searchList.getAdapter() == activity.cacheAdapter);
		// Reads the name column of the first cursor row of the cache adapter.
		assertEquals("Stadtwerke Marienplatz", ((android.database.Cursor) activity.cacheAdapter.getItem(0))
				.getString(((android.database.Cursor) activity.cacheAdapter.getItem(0)).getColumnIndex("name")));
	}
}
