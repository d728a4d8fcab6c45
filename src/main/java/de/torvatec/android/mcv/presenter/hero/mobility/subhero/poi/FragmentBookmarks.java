/*
 * Lists entries from the LocalSearchRequests content URI through a SimpleCursorAdapter, with
 * LocalSearchViewBinder filling every cell of each row. onAttach runs before onCreateView, so it
 * builds the adapter and starts loader 0 before the list is inflated and given that adapter.
 * onLoadFinished and onLoaderReset then swap the loaded cursor in or out. When the host activity
 * was started for a result, tapping a row stores the value from cursor column 1 as "bookmark_id"
 * in the result intent. A long press and the delete-all menu item run calls through j against the
 * content URIs.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;
import de.torvatec.android.communicate.sqlite.DbContract;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseListFragment;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch.LocalSearchViewBinder;

public class FragmentBookmarks extends McvBaseListFragment implements LoaderManager.LoaderCallbacks {

    int[] viewIds = { AppResources.id.list_item_poi_image, AppResources.id.list_item_poi_name,
            AppResources.id.list_item_poi_ratingBar, AppResources.id.list_item_poi_line2,
            AppResources.id.list_item_poi_address };

    /**
     * All five target views are mapped from the same "query" column. The view binder set in
     * onAttach receives each view together with that column and decides what it shows.
     */
    private final String[] projection = { "query", "query", "query", "query", "query" };

    private ListView listView;

    private TextView emptyView;

    private SimpleCursorAdapter cursorAdapter;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppResources.layout.subhero_mobility_poi_listfragment, container, false);

        emptyView = (TextView)rootView.findViewById(android.R.id.empty);
        emptyView.setText(AppResources.string.SID_CE_BMWIREMOTE_NOT_AVAILABLE);
        listView = (ListView)rootView.findViewById(android.R.id.list);
        listView.setEmptyView(emptyView);
        // cursorAdapter is already built because onAttach precedes onCreateView. Its cursor stays
        // null until loader 0 delivers one.
        listView.setAdapter(cursorAdapter);
        // Without this call, onCreateOptionsMenu would never be invoked for this fragment.
        setHasOptionsMenu(true);

        return rootView;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // getCallingActivity() is non-null only when the activity was started for a
                // result. In any other case a tap does nothing.
                if (getActivity().getCallingActivity() != null) {

                    Cursor cursor = (Cursor)cursorAdapter.getItem(position);
                    // Reads column index 1 of the adapter's cursor rather than the row id that the
                    // click handler receives.
                    long bookmarkId = cursor.getLong(1);
                    returnBookmarkResult(bookmarkId);
                }

            }

        });

        // Long click listener for deleting a single entry
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                j.c().a("_id", " = ", id)
                        .c(DbContract.LocalSearchRequests.CONTENT_URI);
                // Returning true consumes the long press, so no ordinary item click fires after
                // it.
                return true;
            }
        });

    }


    @Override
    public void onAttach(final Activity activity) {

        super.onAttach(activity);

        cursorAdapter = new SimpleCursorAdapter(getActivity(), AppResources.layout.list_item_poi, null, projection, viewIds, 0);
        cursorAdapter.setViewBinder(new LocalSearchViewBinder(getActivity(), LocalSearchViewBinder.Type.LOCAL_BOOKMARK, ""));
        // Loader id 0 is the only id that onCreateLoader and the cursor-swap switches handle.
        // initLoader keeps an existing loader 0 when the fragment attaches again.
        getLoaderManager().initLoader(0, null, this);

    }


    /**
     * Sets the result on the parent activity when this activity is embedded in one, and otherwise
     * on the activity itself. The activity is not finished here.
     */
    public void returnBookmarkResult(final long bookmarkId) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("bookmark_id", bookmarkId);
        if (getActivity().getParent() == null) {
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
        } else {
            getActivity().getParent().setResult(Activity.RESULT_OK, returnIntent);
        }
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        getActivity().getMenuInflater().inflate(AppResources.menu.menu_bookmark, menu);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // The three calls run in order on LocalSearchRequests, Pois and PoiDependents. The last
        // condition refers to ids in the Poi table, so it depends on the state that the Pois call
        // leaves behind.
        if (item.getItemId() == AppResources.id.mnu_delallbookmarks) {
            j.c()
                    .c(DbContract.LocalSearchRequests.CONTENT_URI);
            j.c()
                    .a("localSearchId", " > ", 0)
                    .a("favorite", " = ", false)
                    .c(DbContract.Pois.CONTENT_URI);
            j.c()
                    .a("poiId not in (select _id from Poi)")
                    .c(DbContract.PoiDependents.CONTENT_URI);
        }
        // The menu item is not marked as handled here. Whatever super returns is passed on.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle bundle) {

        CursorLoader loader = null;

        switch (id) {
        case 0:
            // Any id other than 0 returns a null loader.
            loader = j.c().b(DbContract.LocalSearchRequests.CONTENT_URI, null, "updated");
            break;

        default:
            break;
        }

        return loader;
    }


    public void swapCursor(final Loader<Cursor> loader, final Cursor cursor) {

        switch (loader.getId()) {
        case 0: {
            // SimpleCursorAdapter.swapCursor does not close the previous cursor. The CursorLoader
            // that produced it takes care of closing.
            cursorAdapter.swapCursor(cursor);
            break;
        }
        default:
            break;
        }
    }


    @Override
    public void onLoadFinished(final Loader loader, final Object obj) {

        // The callbacks are implemented with raw types, so the loaded result arrives as Object and
        // is cast here.
        Cursor cursor = (Cursor)obj;
        swapCursor(loader, cursor);
    }


    @Override
    public void onLoaderReset(final Loader loader) {

        switch (loader.getId()) {
        case 0: {
            // Clearing the cursor on reset stops the adapter from reading a cursor the loader is
            // about to close.
            cursorAdapter.swapCursor(null);
            break;
        }
        default:
            break;
        }
    }

}
