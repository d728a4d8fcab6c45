/*
 * Robolectric tests of the intermodal routing overview. Each test stores a last-destination place,
 * gives the location manager a last known GPS position and starts the overview activity with
 * extras that pick the destination either by search id or by stored row id. waitForLegs polls the
 * route list on the first pager page until its last row's second line starts with the destination
 * street. One test then changes the destination through the chooser activity and feeds its result
 * back. The other holds the route request while the activity is paused and stopped, and checks the
 * answer is shown after it resumes.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.ops.OpsHelper;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenTestSupport;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Routes from the stand-in to a destination, the route list, the walk route, another destination. */
@RunWith(RobolectricTestRunner.class)
public class IntermodalRoutingTest extends MobilityScreenTestSupport {

    /**
     * Saves the place under the last-destination search id with the current time and returns the
     * stored record, whose id the test passes to the activity.
     */
    private static PoiRecord storeDestination(String name, String street, double lat, double lon) {
        PoiRecord poi = new PoiRecord();
        poi.setLocalSearchId(PoiHelper.TypePoi.LAST_DESTINATION.getValue());
        poi.setName(name);
        poi.setType(Poi.PoiType.UNDEFINED.name());
        poi.setStreet(street);
        poi.setCity("München");
        poi.setLat(lat);
        poi.setLon(lon);
        poi.setUpdated(System.currentTimeMillis());
        poi.save();
        return poi;
    }

    /**
     * Finds page 0 of the pager by the "android:switcher:<pager id>:<position>" tag the support
     * library's FragmentPagerAdapter gives its pages; returns null while that page does not exist
     * yet.
     */
    private static ListAdapter routeList(SubHeroIntermodalRoutingOverviewActivity activity) {
        ListFragment list = (ListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + ViewIds.pager + ":0");
        return list == null ? null : list.getListAdapter();
    }

    /**
     * Returns only when the list has rows and its last row's second text line starts with the
     * street; each poll builds a fresh row view.
     */
    private static void waitForLegs(final SubHeroIntermodalRoutingOverviewActivity activity, final String street)
            throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter legs = routeList(activity);
                if (legs == null || legs.getCount() == 0) {
                    return false;
                }
                View last = legs.getView(legs.getCount() - 1, null, null);
                return ((TextView) last.findViewById(android.R.id.text2)).getText().toString().startsWith(street);
            }
        });
    }

    /** The user stands at Marienplatz. */
    private void placeTheUser() {
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.137);
        here.setLongitude(11.575);
        here.setTime(System.currentTimeMillis());
        // Sets a last known location on an enabled provider instead of sending a location update.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void routesAreListedShownOnTheMapAndFollowANewDestination() throws Exception {
        OpsHelper.clearLastCallTimes(); // as in a new app process: the car's destinations were not loaded yet
        placeTheUser();
        PoiRecord park = storeDestination("Olympiapark", "Spiridon-Louis-Ring", 48.1731, 11.5466);

        // the Mobility tab's last-mile tile hands over the last destinations' search id (not a row id)
        Intent lastMile = new Intent(context, SubHeroIntermodalRoutingOverviewActivity.class).putExtra("intermoadl_route_type", 1)
                .putExtra("intermoadl_route_position_id", (long) PoiHelper.TypePoi.LAST_DESTINATION.getValue());
        waitForLegs(Robolectric.buildActivity(SubHeroIntermodalRoutingOverviewActivity.class, lastMile).setup().get(),
                "Spiridon-Louis-Ring");

        // Type 2 hands over the stored row's id rather than a search id.
        Intent intent = new Intent(context, SubHeroIntermodalRoutingOverviewActivity.class);
        intent.putExtra("intermoadl_route_type", 2);
        intent.putExtra("intermoadl_route_position_allid", park.getId());
        SubHeroIntermodalRoutingOverviewActivity activity = Robolectric
                .buildActivity(SubHeroIntermodalRoutingOverviewActivity.class, intent).setup().get();
        waitForLegs(activity, "Spiridon-Louis-Ring");
        assertEquals(1, routeList(activity).getCount()); // the first route: walking straight there

        // a route row shows the walk route on the map page
        routeList(activity).getView(0, null, null).performClick();
        ViewPager pager = (ViewPager) activity.findViewById(ViewIds.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.walkrouteMapLayout).getVisibility());

        // another destination, chosen among the car's last destinations (loaded from the server)
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubHeroIntermodalRoutingChangeDestinationActivity.class.getName(), chooser.getComponent().getClassName());
        SubHeroIntermodalRoutingChangeDestinationActivity choice = Robolectric
                .buildActivity(SubHeroIntermodalRoutingChangeDestinationActivity.class, chooser).setup().get();
        ListView destinations = (ListView) choice.findViewById(ViewIds.lastDestination);
        waitForRows(destinations, 2);
        Cursor first = (Cursor) destinations.getAdapter().getItem(0);
        // The order of the two destinations is not fixed, so the row is picked by name.
        int row = "Allianz Arena".equals(first.getString(first.getColumnIndexOrThrow("name"))) ? 0 : 1;
        destinations.performItemClick(destinations.getAdapter().getView(row, null, destinations), row,
                destinations.getItemIdAtPosition(row));
        assertTrue(choice.isFinishing());
        // The chooser's result intent is delivered back to the overview, which must route to the
        // new destination's street.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        waitForLegs(activity, "Werner-Heisenberg-Allee");
        assertTrue(routeList(activity).getCount() > 0);
    }

    @Test
    public void routesAnsweredWhileTheScreenWasAwayAreShownOnItsReturn() throws Exception {
        placeTheUser();
        PoiRecord park = storeDestination("Olympiapark", "Spiridon-Louis-Ring", 48.1731, 11.5466);
        // Requests are held before the activity is built, so the route request is still pending
        // when the activity pauses.
        final CountDownLatch gate = holdRequests(context);
        Intent intent = new Intent(context, SubHeroIntermodalRoutingOverviewActivity.class)
                .putExtra("intermoadl_route_type", 2).putExtra("intermoadl_route_position_allid", park.getId());
        ActivityController<SubHeroIntermodalRoutingOverviewActivity> controller = Robolectric
                .buildActivity(SubHeroIntermodalRoutingOverviewActivity.class, intent).setup();

        // the user leaves while the routes are asked for; they come back after the answer
        controller.pause().stop();
        gate.countDown();
        // Waits for the released requests to finish, then idles the main looper so their answers
        // are handled while the activity is stopped.
        awaitRequests(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Restarting and resuming must bring the routes that arrived in the meantime onto the
        // list.
        controller.start().resume();
        waitForLegs(controller.get(), "Spiridon-Louis-Ring");
    }
}
