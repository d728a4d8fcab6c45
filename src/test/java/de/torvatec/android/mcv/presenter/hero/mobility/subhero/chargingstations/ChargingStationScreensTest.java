/*
 * Robolectric tests of the charging station screens. Before each test a range spider request
 * around a car position with 10 km range runs, so the local database holds the stations the
 * screens show. Tests show the list or detail fragment in a MobilityScreenHost, or build the
 * filter activity directly. They then assert on rows read from cursors, on the filter count text,
 * on the filter values kept in OpsManager and on the intents the screens start. showDetail passes
 * the station id and type as fragment arguments and waits for the address line, so the detail
 * tests act on a loaded screen.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.manager.OpsManager;
import de.torvatec.android.communicate.ops.RangeSpiderRequestOp;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenHost;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenTestSupport;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations.filter.DialogCSFilter;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Charging stations around the car from the stand-in, the filter, the detail, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ChargingStationScreensTest extends MobilityScreenTestSupport {

    @Before
    public void loadStationsAroundTheCar() throws Exception {
        // the car at Marienplatz, Munich, 10 km range left: stations within 10 km
        assertTrue(runOperation(RangeSpiderRequestOp.newIntent(48.137, 11.575, 10, 48.137, 11.575, 0, false, false,
                null, null, false, null, null, null, null, null, 10, 150,
                MobilityAlgorithm.ReachabilityCalculation.RADIUS.ordinal(), false)).c());
    }

    /**
     * Wraps the cursor at the list position in a record; it assumes the adapter hands back a
     * Cursor for that position.
     */
    private static ChargingstationRecord row(ListView list, int position) {
        return ChargingstationRecord.fromCursor((Cursor) list.getItemAtPosition(position));
    }

    @Test
    public void listIsSortedByDistanceAndTheFilterNarrowsIt() throws Exception {
        MobilityScreenHost host = startHost();
        host.show(new FragmentChargingStationList(), null);
        final ListView list = (ListView) host.findViewById(ViewIds.poi_cs_list_filter);
        // Four stations are expected; first the closest one, reachable, and last the farthest,
        // which shows the list is ordered by distance.
        waitForRows(list, 4);
        assertEquals("Stadtwerke Marienplatz", row(list, 0).getName());
        assertEquals(Poi.Reachability.REACHABLE.name(), row(list, 0).getReachability());
        assertEquals("Autohaus Freimann", row(list, 3).getName());

        // the filter screen, opened from the list's filter state: filter on, free of charge, open 24 h
        host.findViewById(ViewIds.poi_cs_list_filter_active).performClick();
        // The intent the host started is reused to build the filter activity, so it receives the
        // same extras the list sent.
        ChargingListFilterActivity filter = Robolectric.buildActivity(ChargingListFilterActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The first switch turns filtering on; free charging and 24 h opening each narrow the
        // count, here to text starting with "1 ".
        filter.findViewById(ViewIds.cs_filter_swi).performClick();
        filter.findViewById(ViewIds.cs_filter_switch_freecharging).performClick();
        filter.findViewById(ViewIds.cs_filter_switch24).performClick();
        idle();
        assertTrue(((TextView) filter.findViewById(ViewIds.cs_filter_count)).getText().toString().startsWith("1 "));

        // the list shown follows the filter
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 1;
            }
        });
        assertEquals("Supermarkt Schwabing", row(list, 0).getName());
        // The filter-state label must then read the active text.
        assertEquals(host.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_STATE_ACTIVE),
                ((TextView) host.findViewById(ViewIds.poi_cs_list_filter_active)).getText().toString());
    }

    @Test
    public void plugTypeChosenInTheFilterDialogNarrowsTheStations() throws Exception {
        // Built without an intent, as an activity opened directly.
        ChargingListFilterActivity filter = Robolectric.buildActivity(ChargingListFilterActivity.class).setup().get();
        filter.findViewById(ViewIds.cs_filter_swi).performClick();
        filter.findViewById(ViewIds.cs_filter_text_connector).performClick();
        idle();
        // The connector dialog is found by the tag equal to the name of its filter kind.
        DialogCSFilter dialog = (DialogCSFilter) filter.getSupportFragmentManager()
                .findFragmentByTag(DialogCSFilter.FilterKind.CONNECTOR.name());
        final ListView plugs = (ListView) dialog.getView().findViewById(ViewIds.filter_list_view);
        // The plug list is filled asynchronously, so the test polls until the adapter has rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plugs.getAdapter() != null && plugs.getAdapter().getCount() > 0;
            }
        });
        // Builds each row view anew and clicks the checkbox only of the row named CCS Combo 2.
        for (int i = 0; i < plugs.getAdapter().getCount(); i++) {
            View row = plugs.getAdapter().getView(i, null, plugs);
            if (((TextView) row.findViewById(ViewIds.filter_Name)).getText().toString().equals("CCS Combo 2")) {
                row.findViewById(ViewIds.filter_CheckBox).performClick();
            }
        }
        dialog.getView().findViewById(ViewIds.applyFilters).performClick();
        idle();

        // The plug chosen by its shown name is kept as the value COMBO_2, and two stations remain.
        assertEquals("COMBO_2", OpsManager.getInstance().getConnectorFilter());
        assertEquals("CCS Combo 2", ((TextView) filter.findViewById(ViewIds.cs_filter_text_connector)).getText().toString());
        assertTrue(((TextView) filter.findViewById(ViewIds.cs_filter_count)).getText().toString().startsWith("2 "));
    }

    @Test
    public void serviceChosenInTheFilterNarrowsTheStations() throws Exception {
        ChargingListFilterActivity filter = Robolectric.buildActivity(ChargingListFilterActivity.class).setup().get();
        filter.findViewById(ViewIds.cs_filter_swi).performClick();
        ((Spinner) filter.findViewById(ViewIds.cs_filter_spinnerService)).setSelection(2);
        idle();

        assertEquals("VALET", OpsManager.getInstance().getServiceFilter());
        assertTrue(((TextView) filter.findViewById(ViewIds.cs_filter_count)).getText().toString().startsWith("1 "));
    }

    @Test
    public void detailShowsPlugsPaymentAuthenticationContactAndAdditionalInfo() throws Exception {
        ChargingstationRecord station = j.c().a("charginstationId", " = ", 1001)
                .b(OperationLogTable.Chargingstations.CONTENT_URI);

        final MobilityScreenHost host = showDetail(station);
        // The RFID text appears only once the data box is filled, so it marks the detail as
        // loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(host.findViewById(ViewIds.poif_ly_chargingstation_databox)).contains("RFID card");
            }
        });
        List<String> texts = texts(host.findViewById(ViewIds.poif_ly_chargingstation_databox));
        // The payment label is expected with a trailing newline in the collected texts.
        assertTrue(texts.toString(), texts.contains(host.getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PAYMENTS_CREDIT) + "\n"));
        assertTrue(texts.toString(), texts.contains("RFID card"));
        assertTrue(texts.toString(), texts.contains("SWM"));
        List<String> actions = texts(host.findViewById(ViewIds.poif_ly_chargingstation_actionbox));
        assertTrue(actions.toString(), actions.contains("+49 89 23610"));
        assertTrue(actions.toString(), actions.contains("swm.example"));

        // the phone row dials, the additional-info row opens its page
        rowWith(host, "+49 89 23610").performClick();
        Intent dial = shadowOf(host).getNextStartedActivity();
        // The phone row starts a dial intent whose data is the tel: scheme followed by the number
        // exactly as shown.
        assertEquals("tel:+49 89 23610", dial.getDataString());
        rowWith(host, host.getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_BTN_FURTHER_INFO)).performClick();
        Intent info = shadowOf(host).getNextStartedActivity();
        // The started intent builds the additional-info activity, which must show the station's
        // stored text.
        CSAddtionalInfoActivity page = Robolectric.buildActivity(CSAddtionalInfoActivity.class, info).setup().get();
        assertEquals("Level -2 of the Marienplatz garage, next to the lifts", ((TextView) page.findViewById(ViewIds.infoText)).getText().toString());
    }

    @Test
    public void markedFavouriteIsKept() throws Exception {
        ChargingstationRecord station = j.c().a("charginstationId", " = ", 1003)
                .b(OperationLogTable.Chargingstations.CONTENT_URI);
        MobilityScreenHost host = showDetail(station);
        // Clicking the favourite button is expected to store the station among all places with a
        // favourite flag above zero.
        host.findViewById(ViewIds.poif_detail_favorite_btn).performClick();

        // Matched by the station's id and the charging-station type, the same pair showDetail
        // passes as arguments.
        AllPoiRecord stored = j.c().a("origID", " = ", station.getId())
                .a("type", " = ", Poi.PoiType.CHARGING_STATION.name()).b(OperationLogTable.AllPois.CONTENT_URI);
        assertTrue(stored.getFavorite() > 0);
    }

    @Test
    public void failedSendingOfAStationShowsTheFailureMessage() throws Exception {
        ChargingstationRecord station = j.c().a("charginstationId", " = ", 1003)
                .b(OperationLogTable.Chargingstations.CONTENT_URI);
        MobilityScreenHost host = showDetail(station);
        // alice's second car: send to car is not activated for it, the server refuses the POI
        VehicleList.Vehicle second = new VehicleList.Vehicle();
        second.setVin("WBY1Z61000V000002");
        // Switched after the detail is shown, so the send request that follows is made for this
        // vehicle.
        DataManager.getInstance(context).setSelectedVehicle(second);

        // the failure message shows only while the progress dialog is up: hold the requests until it is
        final CountDownLatch gate = holdRequests(context);
        host.findViewById(ViewIds.poif_detail_send_to_car_btn).performClick();
        idle();
        // Released only after the click has been idled, so the progress dialog is up before the
        // refusal arrives.
        gate.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until an alert dialog exists; its message must be the server connection
                // error text.
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        assertEquals(host.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Starts a host, shows the detail fragment for the station and returns once the first address
     * line has text.
     */
    private MobilityScreenHost showDetail(ChargingstationRecord station) throws Exception {
        final MobilityScreenHost host = startHost();
        Bundle args = new Bundle();
        args.putLong("poi_orig", station.getId());
        args.putString("poi_type", Poi.PoiType.CHARGING_STATION.name());
        host.show(new FragmentChargingDetail(), args);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) host.findViewById(ViewIds.poif_addr_line1)).getText().length() > 0;
            }
        });
        return host;
    }

    // the row (of the action box) that shows the text
    private static View rowWith(MobilityScreenHost host, String text) {
        // Walks only the direct children of the action box. A row matches when any text in its
        // subtree equals the given text; if none does, the error lists every text in the box.
        android.view.ViewGroup box = (android.view.ViewGroup) host.findViewById(ViewIds.poif_ly_chargingstation_actionbox);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (texts(box.getChildAt(i)).contains(text)) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(box));
    }
}
