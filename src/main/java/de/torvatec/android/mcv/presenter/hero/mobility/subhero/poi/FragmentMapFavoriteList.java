/*
 * Shows the favorite points of interest in a list and reports a tapped entry to the hosting
 * activity, which must implement PoiSelectionListener. onAttach checks that and registers a
 * preference listener; that listener, onStart and onSetSelectedVehicle each start loader 0 once
 * AppComponentHolder reports ready. Results arrive in onLoadFinished, which hands the cursor to
 * the SimpleCursorAdapter built in onCreateView, and onLoaderReset clears it again.
 * onSetSelectedVehicle uses the list view and adapter, so it relies on onCreateView having run
 * first. The scroll position is saved in onStop and restored in onStart.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.DbContract;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch.ViewBinderFavorits;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.VehicleList;

public class FragmentMapFavoriteList extends McvBaseSupportFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Provides safe access to onPoiSelected method
     */
    PoiSelectionListener listener;


    private SharedPreferences.OnSharedPreferenceChangeListener preferencesListener;

    AppComponentHolder mcvInstance;

    int[] viewIds = { AppResources.id.poi_name, AppResources.id.poi_address, AppResources.id.poi_reachability,
            AppResources.id.poi_icon };

    /**
     * Paired by index with viewIds: name fills poi_name, _id fills poi_address, reachability fills
     * poi_reachability and _id again fills poi_icon. Both arrays must keep the same length and
     * order.
     */
    private final String[] projection = { "name", "_id", "reachability", "_id" };

    private ListView listView;

    /**
     * First visible row, saved in onStop. It starts at 0, so the first start shows the top of the
     * list.
     */
    private int scrollPosition = 0;

    private TextView emptyView;

    /**
     * Callback interface for containing activities
     */
    public interface PoiSelectionListener {

        void onPoiSelected(AllPoiRecord poi);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppResources.layout.subhero_mobility_cs_list_fragment, container, false);

        rootView.findViewById(AppResources.id.layout_cs_list_filter).setVisibility(View.GONE);

        listView = (ListView)rootView.findViewById(AppResources.id.poi_cs_list_filter);

        emptyView = (TextView)rootView.findViewById(AppResources.id.empty);
        emptyView.setText(getString(AppResources.string.SID_CE_BMWIREMOTE_MOBILITY_FAVORITES_LABEL_NO_CONTACTS));

        // The adapter starts without a cursor. Rows appear only once onLoadFinished swaps one in.
        cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.layout.subhero_mobility_poi_listentry, null,
                projection, viewIds, 0);

        return rootView;
    }


    private SimpleCursorAdapter cursorAdapter;


    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = (PoiSelectionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + PoiSelectionListener.class.getName());
        }

        CommunicationManager.getInstance(getActivity(), this).start();

        mcvInstance = AppComponentHolder.getInstance();

        // Any preference change retries starting the loader, because the other calls start it only
        // while mcvInstance reports ready. initLoader reuses an existing loader 0 rather than
        // creating a second one.
        preferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {

                if (mcvInstance.isReady()) {

                    getLoaderManager().initLoader(0, null, FragmentMapFavoriteList.this);
                }
            }
        };

        mcvInstance.registerOnSharedPreferenceChangeListener(preferencesListener);
    }

    @Override
    public void onDetach() {
        // Removes the same listener instance registered in onAttach, so the detached fragment no
        // longer reacts to preference changes.
        mcvInstance.unregisterListener(preferencesListener);
        super.onDetach();
    }


    @Override
    public void onSetSelectedVehicle(final VehicleList.Vehicle v, final boolean connectionHandled) {

        super.onSetSelectedVehicle(v, connectionHandled);
        // The binder is rebuilt with each newly selected vehicle before the adapter is attached to
        // the list.
        cursorAdapter.setViewBinder(new ViewBinderFavorits(getActivity(), v));

        if (mcvInstance.isReady()) {
            getLoaderManager().initLoader(0, null, this);
        }

        listView.setEmptyView(emptyView);

        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Reads the tapped row by moving the adapter's current cursor to the clicked
                // position before building the record from it.
                Cursor c = cursorAdapter.getCursor();
                c.moveToPosition(position);
                AllPoiRecord poiRecord = AllPoiRecord.fromCursor(c);

                listener.onPoiSelected(poiRecord);
            }
        });
    }


    @Override
    public void onStart() {

        super.onStart();
        if (mcvInstance.isReady()) {
            getLoaderManager().initLoader(0, null, this);
        }

        // Restores the row saved in onStop, placing it at the top edge of the list.
        listView.setSelectionFromTop(scrollPosition, 0);
    }


    @Override
    public void onStop() {

        super.onStop();
        // Remembers where the user was scrolled, so a later onStart can return to the same row.
        scrollPosition = listView.getFirstVisiblePosition();
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

        CursorLoader loader = null;

        // Only id 0 builds a loader; any other id returns null.
        switch (id) {
        case 0:
            j queryBuilder = j.c().a("favorite", " = ", true);
            loader = j.c().a(queryBuilder).b(DbContract.AllPoi.CONTENT_URI, null, "distance2current");
            break;

        default:
            break;
        }

        return loader;
    }


    public void swapCursor(final Loader<Cursor> loader, final Cursor cursor) {

        switch (loader.getId()) {
        case 0: {
            // SimpleCursorAdapter.swapCursor returns the previous cursor without closing it,
            // because the loader owns and closes the cursors it delivers.
            cursorAdapter.swapCursor(cursor);
            break;
        }
        default:
            break;
        }

    }


    @Override
    public void onLoadFinished(final Loader loader, final Object obj) {

        Cursor cursor = (Cursor)obj;
        swapCursor(loader, cursor);
    }


    @Override
    public void onLoaderReset(final Loader loader) {

        switch (loader.getId()) {
        case 0: {
            // Drops the adapter's reference before the loader closes the old cursor, so the list
            // no longer reads from it.
            cursorAdapter.swapCursor(null);
            break;
        }

        default:
            break;
        }

    }

}
