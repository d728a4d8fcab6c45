/*
 * Fills the database with bike groups through BikeGroupRequestOp, shows the bike list in a
 * MobilityScreenHost, clicks the first row, and then opens the detail fragment for the group the
 * click reported. The detail check waits on one action box text before asserting the rest on a
 * single snapshot.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.torvatec.android.communicate.ops.BikeGroupRequestOp;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenHost;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.MobilityScreenTestSupport;

import java.util.List;
import java.util.concurrent.Callable;

/** Bike stations near the position from the stand-in, their list and detail. */
@RunWith(RobolectricTestRunner.class)
public class BikeScreensTest extends MobilityScreenTestSupport {

    @Test
    public void listOfStationsWithBikesAndDetailWithBikesAndFreeSlots() throws Exception {
        // runOperation returns only once the result is in, so the groups are stored before the
        // list fragment is created.
        assertTrue(runOperation(BikeGroupRequestOp.newIntent(48.137, 11.575, 3, 30)).c());

        final MobilityScreenHost host = startHost();
        host.show(new FragmentBikeList(), null);
        ListView list = (ListView) host.findViewById(ViewIds.poi_cs_list_filter);
        waitForRows(list, 2); // Marienplatz and Hauptbahnhof; Odeonsplatz has no bike to rent
        // performItemClick takes a row view, its position and its id. The view is built from the
        // adapter. The click is expected to reach the host's onBikeGroupSelected, whose stored
        // group is asserted next.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        assertEquals("Marienplatz", host.pickedBikeGroup.getName());

        Bundle args = new Bundle();
        // The detail fragment is given the picked group's id under the key poi_orig.
        args.putLong("poi_orig", host.pickedBikeGroup.getId());
        host.show(new FragmentBikeDetail(), args);
        // Waits for "5001" to appear in the action box as the sign that the detail has loaded; the
        // later checks then read one snapshot.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(host.findViewById(ViewIds.poif_ly_chargingstation_actionbox)).contains("5001");
            }
        });
        List<String> shown = texts(host.findViewById(ViewIds.poif_ly_chargingstation_actionbox));
        assertTrue(shown.toString(), shown.contains("5002"));
        // Free slots: 10 slots minus 2 bikes gives 8.
        assertTrue(shown.toString(), shown.contains("8")); // 10 slots, 2 bikes
        assertTrue(shown.toString(), shown.contains("Call a Bike"));
    }
}
