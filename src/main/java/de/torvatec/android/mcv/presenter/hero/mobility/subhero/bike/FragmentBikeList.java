/*
 * Lists the bike groups that have at least one rentable bike, loaded by loader 0 from the
 * Bikegroups table into a SimpleCursorAdapter whose rows are drawn by ViewBinderBike. Tapping a
 * row turns it into a BikegroupRecord and passes it to the hosting activity, which must implement
 * BikeSelectionListener. The list is reloaded on attach when the data provider is initialized, on
 * any preference change it reports, and after a camera move when BikeCountTask finds bikes near
 * the new target. The first visible position is saved in onStop and restored in onStart.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike;

import static de.torvatec.android.mcv.AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_BIKE_NOTE_EMPTY;
import static de.torvatec.android.mcv.AppResources.ViewIds.*;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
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

import com.velmeto.api.maps.model.CameraPosition;
import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.CoordinateUtil;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.remote.model.dto.GeoPosition;

public class FragmentBikeList extends McvBaseSupportFragment implements LoaderManager.LoaderCallbacks {

    private ListView listView;
    private SimpleCursorAdapter adapter;
    BikeSelectionListener selectionListener;
    AppComponentHolder dataProvider;
    private int scrollPosition = 0;
    private View rootView;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private TextView emptyView;

    /**
     * This array is read in parallel with viewIds: column i feeds view i. "_id" and "canBeRented"
     * appear twice because ViewBinderBike ignores the column and rebuilds the whole row for every
     * view, so each column only has to exist in the cursor.
     */
    private final String[] cursorColumns = { "name",
            "_id",
            "canBeRented",
            "_id",
            "distance",
            "canBeRented"};



    /**
     * The order must match cursorColumns. bike_name takes name, bike_address takes _id,
     * bike_reachability takes canBeRented, bike_icon takes _id, bike_distance takes distance, and
     * bike_available takes canBeRented.
     */
    int[] viewIds = { bike_name, bike_address, bike_reachability, bike_icon, bike_distance, bike_available};



    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Cursor) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.subhero_mobility_cs_list_fragment, container, false);

        View filterButton = rootView.findViewById(layout_cs_list_filter);
        filterButton.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(poi_cs_list_filter);
        emptyView = (TextView) rootView.findViewById(empty);
        emptyView.setText(getString(SID_CE_BMWIREMOTE_MOBILITY_BIKE_NOTE_EMPTY));

        // The adapter starts with no cursor. handleLoadResult supplies one when loader 0 finishes.
        adapter = new SimpleCursorAdapter(getActivity(),
                LayoutIds.subhero_mobility_bike_listentry, null,
                cursorColumns, viewIds,
                0);
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new BikeItemClickListener(this));
        // The binder handles all six view ids, so the adapter's default text binding is never used
        // for these rows.
        adapter.setViewBinder(new ViewBinderBike(getActivity()));
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement BikeSelectionListener. Otherwise attaching fails
            // here with a message naming the required interface.
            selectionListener = (BikeSelectionListener) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement "
                    + BikeSelectionListener.class.getName());
        }

        // data provider
        dataProvider = AppComponentHolder.getInstance();
        // If the data provider is not initialized yet, no load starts here. The preference
        // listener registered below restarts loader 0 once it is.
        if (dataProvider.isInitialized()){
            getLoaderManager().restartLoader(0, null, this);
        }
        preferenceListener = new BikePreferenceListener(this);
        dataProvider.registerPreferenceListener(preferenceListener);

    }

    @Override
    public void onStart() {
        super.onStart();
        // listView is created in onCreateView, which runs before onStart. A scrollPosition of 0
        // starts the list at the top.
        listView.setSelectionFromTop(scrollPosition, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The position is stored so the next onStart scrolls back to it.
        scrollPosition = listView.getFirstVisiblePosition();
    }

    public void updateFromCamera(CameraPosition position) {
        if (isAdded()) {
            if (isAdded() && dataProvider.isInitialized()) {
                // Counting runs on a worker thread. The list itself is reloaded only from
                // onPostExecute.
                new BikeCountTask().execute(position);
            }
        }
    }



    /**
     * Implemented by the host activity. It receives the group built from the row that was tapped.
     */
    public interface BikeSelectionListener {
        void onBikeGroupSelected(BikegroupRecord csg);
    }

    public class BikeCountTask extends AsyncTask<CameraPosition, Void, Integer> {
        @Override
        protected Integer doInBackground(CameraPosition... params) {
           return queryBikeCount(params);
        }

        @Override
        protected void onPostExecute(Integer count) {
           reloadIfBikesFound(count);
        }

        protected Integer queryBikeCount(CameraPosition... params){
            // Only the first camera position is used, and only its target latitude and longitude.
            return CoordinateUtil.countBikes(new GeoPosition(params[0].target.latitude, params[0].target.longitude));
        }

        protected void reloadIfBikesFound(Integer count){
            // The fragment may have been detached while the count was running. Without the isAdded
            // check, getLoaderManager would be called on a detached fragment.
            if (count > 0 && isAdded()){
                getLoaderManager().restartLoader(0, null, FragmentBikeList.this);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {
        CursorLoader c = null;
        switch (id){
            // Id 0 is the only loader. The condition keeps groups with canBeRented of 1 or more,
            // and "distance" is passed as the last argument of the Bikegroups query.
            case 0: c = j.c()
                    .a("canBeRented", " >= ", 1)
                    .b(OperationLogTable.Bikegroups.contentUri, (String[]) null, "distance");
                    break;

        }
        return c;
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case 0:
                // swapCursor hands the new cursor to the adapter without closing the old one. The
                // LoaderManager stays in charge of closing loader cursors.
                adapter.swapCursor(data);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        switch (loader.getId()) {
            case 0:
                // The adapter releases the cursor the loader is about to close, so the list stops
                // reading from it.
                adapter.swapCursor(null);
                break;
        }

    }

    private static class BikeItemClickListener implements AdapterView.OnItemClickListener {
        private final FragmentBikeList fragment;

        BikeItemClickListener(FragmentBikeList fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter's item is its cursor moved to the tapped position, so fromCursor reads
            // that row.
            Cursor item = (Cursor) parent.getItemAtPosition(position);
            fragment.selectionListener.onBikeGroupSelected(BikegroupRecord.fromCursor(item));
        }
    }

    // reloads the list when the app state changes (e.g. the data became ready)
    private static class BikePreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final FragmentBikeList fragment;

        BikePreferenceListener(FragmentBikeList fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any key restarts the load, but only while the fragment is added and the provider is
            // initialized.
            if (fragment.isAdded() && fragment.dataProvider.isInitialized()) {
                fragment.getLoaderManager().restartLoader(0, null, fragment);
            }
        }
    }
}
