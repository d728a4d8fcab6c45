/*
 * Robolectric tests that drive the destination list, the POI detail activity and the favourite
 * edit dialog against records in the local POI table. storePoi writes a record, and a test opens
 * it either through a fragment shown in MobilityScreenHost or by building
 * PoiDetailDestinationActivity from an intent that carries the record's id and type. openDetail
 * blocks until the detail screen has filled its first address line, so later assertions never read
 * a half-bound screen. Send-to-car results are checked both on the button text and on the server's
 * POI list for the selected vehicle. The failure case holds requests so the error dialog appears
 * while progress is showing.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.ops.ConnectivityOperations;
import de.torvatec.android.communicate.sqlite.LocalSearchQueryRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenHost;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenTestSupport;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.FragmentDestinationDetail;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.FragmentDestinationList;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Last destinations, favourites (edit, delete), the POI detail screen and send to car. */
@RunWith(RobolectricTestRunner.class)
public class DestinationsAndPlacesTest extends MobilityScreenTestSupport {

    /**
     * Only the name, the search link, the favourite flag and the update time vary; type, address
     * and coordinates are fixed, so tests differ by exactly those four fields. After save() the
     * record carries its id, which openDetail and the fragment arguments pass on.
     */
    private static PoiRecord storePoi(String name, long localSearchId, boolean favorite, long updated) {
        PoiRecord poi = new PoiRecord();
        poi.setLocalSearchId(localSearchId);
        poi.setName(name);
        poi.setType(Poi.PoiType.HOME.name());
        poi.setStreet("Spiridon-Louis-Ring");
        poi.setStreetNumber("21");
        poi.setPostalCode("80809");
        poi.setCity("München");
        poi.setLat(48.1731);
        poi.setLon(11.5466);
        poi.setFavorite(favorite);
        poi.setUpdated(updated);
        poi.save();
        return poi;
    }

    /**
     * Builds the intent the way the list screens start the detail: the record id under "poi_orig"
     * and the type under "poi_type", always HOME here, which matches what storePoi writes.
     */
    private PoiDetailDestinationActivity openDetail(PoiRecord poi) throws Exception {
        Intent intent = new Intent(context, PoiDetailDestinationActivity.class);
        intent.putExtra("poi_orig", poi.getId());
        intent.putExtra("poi_type", Poi.PoiType.HOME.name());
        return openDetail(intent);
    }

    /**
     * setup() runs create, start and resume, but the address arrives asynchronously, so the method
     * polls until the first address line has text; a record that never loads makes waitFor fail
     * instead of letting later assertions see empty views.
     */
    private PoiDetailDestinationActivity openDetail(Intent intent) throws Exception {
        final PoiDetailDestinationActivity detail = Robolectric.buildActivity(PoiDetailDestinationActivity.class, intent)
                .setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) detail.findViewById(ViewIds.poia_addr_line1)).getText().length() > 0;
            }
        });
        return detail;
    }

    @Test
    public void lastDestinationsAreLoadedFromTheCarAndListedNewestFirst() throws Exception {
        // The local search result (search id 7) sits beside the rows the connectivity operation
        // fetches, so the list must reach two rows and its first row must be a fetched entry, not
        // this record.
        storePoi("Search result", 7, false, 3000L);
        // The operation has to finish before the screen opens, otherwise the list holds only the
        // locally stored row.
        assertTrue(runOperation(ConnectivityOperations.createOperation(true)).c());

        MobilityScreenHost host = startHost();
        host.show(new FragmentDestinationList(), null);
        ListView list = (ListView) host.findViewById(ViewIds.poi_cs_list_filter);
        waitForRows(list, 2);
        Cursor newest = (Cursor) list.getAdapter().getItem(0);
        assertEquals("Allianz Arena", newest.getString(newest.getColumnIndexOrThrow("name")));
        // Clicking the first row hands its row id back to the host, which records it as
        // pickedDestination; the assertion compares the two ids.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        assertEquals(list.getItemIdAtPosition(0), host.pickedDestination);
    }

    @Test
    public void lastDestinationOpensFromTheMapWithACachedStatusAndRangeSpider() throws Exception {
        assertTrue(runOperation(ConnectivityOperations.createOperation(true)).c());
        // as after login: the Mobility tab has loaded the range spider and the status is cached
        Robolectric.buildActivity(HeroActivity.class, new Intent().putExtra("extras.pagerPosition", 2)).setup();
        // Both the range spider and the cached status must exist before the detail opens from the
        // map; waiting for only one of them leaves the other to race with the screen.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MobilityManager.getInstance().hasRangeSpider()
                        && DataManager.getInstance(context).getVehicleStatus() != null;
            }
        });

        // as the map's destination list starts it
        PoiRecord olympiapark = (PoiRecord) j.c().a("name", " = ", "Olympiapark").b(OperationLogTable.Pois.CONTENT_URI);
        // The Olympiapark record comes from the rows the earlier connectivity operation stored, so
        // its id and type are the synced ones; from_map set to true opens the detail as the map's
        // list does, with the record's own type instead of HOME.
        PoiDetailDestinationActivity detail = openDetail(new Intent(context, PoiDetailDestinationActivity.class)
                .putExtra("poi_orig", olympiapark.getId()).putExtra("poi_type", olympiapark.getType())
                .putExtra("from_map", true));
        assertEquals("Olympiapark", ((TextView) detail.findViewById(ViewIds.poia_poiname)).getText().toString());
    }

    @Test
    public void bookmarkOfASearchAfterDeleteAllFindsItsQuery() throws Exception {
        // after "delete all" the row ids count on while the search ids start again at 1
        LocalSearchQueryRecord old = new LocalSearchQueryRecord();
        old.setLocalSearchId(1);
        old.setQuery("dom");
        old.save();
        // Deleting every query through the content resolver is the "delete all" step; the next
        // save gets a new row id but reuses search id 1.
        context.getContentResolver().delete(OperationLogTable.LocalSearchQueries.CONTENT_URI, null, null);
        // The closing assertion passes only if get(1) yields the record whose search id is 1 after
        // the delete, here the second one with the query markt.
        LocalSearchQueryRecord markt = new LocalSearchQueryRecord();
        markt.setLocalSearchId(1);
        markt.setQuery("markt");
        markt.save();
        // the bookmark list hands back the search id (its column 1), the map repeats that search
        assertEquals("markt", LocalSearchQueryRecord.get(1).getQuery());
    }

    @Test
    public void favouriteIsRenamedWithTheEditDialogAndDeleted() throws Exception {
        final PoiRecord favourite = storePoi("Home", PoiHelper.TypePoi.UNLINKED_FROM_SEARCH.getValue(), true, 1000L);
        final MobilityScreenHost host = startHost();
        Bundle args = new Bundle();
        args.putLong("poi_orig", favourite.getId());
        args.putString("poi_type", Poi.PoiType.HOME.name());
        host.show(new FragmentDestinationDetail(), args);
        // The edit button gets its click listener only once the detail has loaded the record, so
        // the test waits on hasOnClickListeners before clicking.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return host.findViewById(ViewIds.poif_detail_edit_btn).hasOnClickListeners();
            }
        });

        host.findViewById(ViewIds.poif_detail_edit_btn).performClick();
        // Commits the dialog's pending show transaction now, so findFragmentByTag("edit_poi")
        // finds it and its view exists.
        host.getFragmentManager().executePendingTransactions();
        DialogPoiEdit dialog = (DialogPoiEdit) host.getFragmentManager().findFragmentByTag("edit_poi");
        ((EditText) dialog.getView().findViewById(ViewIds.poid_poinamefield)).setText("Parents");
        // Saving writes the new name to the stored record, which is checked by reading it back by
        // id.
        dialog.getView().findViewById(ViewIds.poid_saveEditChanges).performClick();
        assertEquals("Parents", PoiRecord.findById(favourite.getId()).getName());

        // the detail screen deletes it
        PoiDetailDestinationActivity detail = openDetail(favourite);
        // null stands for the clicked view; deleting finishes the activity and removes the row, so
        // findById then returns null.
        detail.onDelete(null);
        assertTrue(detail.isFinishing());
        assertNull(PoiRecord.findById(favourite.getId()));
    }

    @Test
    public void poiIsSentToTheCar() throws Exception {
        PoiRecord destination = storePoi("Olympiapark", PoiHelper.TypePoi.LAST_DESTINATION.getValue(), true, 1000L);
        final PoiDetailDestinationActivity detail = openDetail(destination);

        detail.findViewById(ViewIds.poia_send2car).performClick();
        // When the send completes, the button text switches to this success label, and the wait
        // polls for exactly that.
        final String success = detail.getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATION_LABEL_DATA_SUCCESS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((Button) detail.findViewById(ViewIds.poia_send2car)).getText().toString().equals(success);
            }
        });
        // Reads the server's POI list for the selected vehicle; the last entry is the one just
        // sent, recognised by its street.
        Poi[] received = new RestClient(context).get("/api/vehicles/" + vehicle.getVin() + "/pois", Poi[].class);
        assertEquals("Spiridon-Louis-Ring", received[received.length - 1].getStreet());
    }

    @Test
    public void failedSendingShowsTheFailureMessage() throws Exception {
        PoiRecord destination = storePoi("Olympiapark", PoiHelper.TypePoi.LAST_DESTINATION.getValue(), true, 1000L);
        // alice's second car: send to car is not activated for it, the server refuses the POI
        VehicleList.Vehicle second = new VehicleList.Vehicle();
        // This VIN has no send-to-car, so the request made for it is refused.
        second.setVin("WBY1Z61000V000002");
        DataManager.getInstance(context).setSelectedVehicle(second);
        PoiDetailDestinationActivity detail = openDetail(destination);

        // the failure message shows only while the progress dialog is up: hold the requests until it is
        final CountDownLatch gate = holdRequests(context);
        // The 100 ms idle lets the progress dialog come up while the latch still holds the
        // request; releasing the gate afterwards lets the refusal arrive while that dialog is
        // showing.
        detail.findViewById(ViewIds.poia_send2car).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        gate.countDown();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog must carry the server connection error text rather than any
        // other message.
        assertEquals(detail.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_REMOTECONTROL_EXEC_ERROR_CONNECTION_SERVER),
                shadowOf(alert).getMessage().toString());
    }
}
