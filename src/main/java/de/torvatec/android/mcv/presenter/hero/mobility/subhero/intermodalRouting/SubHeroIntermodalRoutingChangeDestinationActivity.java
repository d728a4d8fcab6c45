/*
 * Lets the user pick one of the last destinations and returns its row id to the calling activity
 * as the result. The list is filled from a cursor loader that is created in onResume and destroyed
 * in onPause, so the data is queried again each time the screen is resumed. A progress animation
 * runs from loader creation until the cursor arrives.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.communicate.ops.ConnectivityOperations;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.LastDestinationsLoaderFactory;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations.ViewBinderDestinations;

public class SubHeroIntermodalRoutingChangeDestinationActivity extends McvBaseActivity implements LoaderManager.LoaderCallbacks,
        AdapterView.OnItemClickListener {

    private SimpleCursorAdapter cursorAdapter;
    private ListView destinationList;


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks use raw types, so the result is cast to Cursor here before being
        // forwarded.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.subhero_mobility_intermodalrouting_change_destination);

        TextView emptyText = (TextView) findViewById(ViewIds.empty);
        emptyText.setText(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_BIKE_NOTE_EMPTY));

        destinationList = (ListView) this.findViewById(ViewIds.lastDestination);
        destinationList.setOnItemClickListener(this);
        destinationList.setEnabled(true);
        destinationList.setClickable(true);

        // Matched by index with textViewsToInsertDataIn: _id goes to both the icon view and the
        // address view, and city goes to the city view. The ViewBinderDestinations set below is
        // asked to bind each pair.
        String[] columnsToDisplay = new String[]{"_id", "_id", "city"};

        int[] textViewsToInsertDataIn = new int[]{ViewIds.poi_icon, ViewIds.poi_address, ViewIds.city};

        // The adapter starts without a cursor and the list shows the empty view until
        // onCursorLoaded swaps one in.
        cursorAdapter = new SimpleCursorAdapter(this, LayoutIds.subhero_mobility_intermodalrouting_destination_listitem,
                null, columnsToDisplay, textViewsToInsertDataIn, 0);
        destinationList.setEmptyView(emptyText);
        destinationList.setAdapter(cursorAdapter);
        cursorAdapter.setViewBinder(new ViewBinderDestinations(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        s.a(ConnectivityOperations.createOperation(false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loader id 0 is the only id that onCreateLoader and onCursorLoaded act on.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Destroying the loader on pause means the next onResume creates a new loader and queries
        // again.
        getSupportLoaderManager().destroyLoader(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For a cursor-backed adapter the id is the row's _id value.
        returnRoutePosition(id);
    }

    /**
     * Returns route position id to calling activity and finishes {@link SubHeroIntermodalRoutingChangeDestinationActivity}.
     * @param id id of the selected destination row
     */
    public void returnRoutePosition(long id) {
        Intent returnIntent = new Intent();
        Bundle extras = new Bundle();
        // The calling activity must read the id under this exact key.
        extras.putLong("intermoadl_route_position_id", id);
        returnIntent.putExtras(extras);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Started for every loader request; onCursorLoaded stops it.
        startProgressAnimation();

        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                loader = LastDestinationsLoaderFactory.createLoader(this);
                break;
            // For any id other than 0 a null loader is returned.
            default:
                break;
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the adapter's hold on the old cursor when the loader is reset.
        cursorAdapter.swapCursor(null);
    }

    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        stopProgressAnimation();

        // The progress animation stops for any loader, but only the cursor of loader 0 reaches the
        // adapter.
        switch (loader.getId()) {
            case 0:
                cursorAdapter.swapCursor(data);
                break;
            default:
                break;
        }
    }
}
