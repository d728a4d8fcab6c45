/*
 * Shows the detail view of one POI loaded from the AllPoi content URI. Loader 0 matches origID and
 * type against the "poi_orig" and "poi_type" intent extras. The first matching row becomes an
 * AllPoiRecord; a missing type is replaced by the record's name, and the record is passed to
 * showRecord. The charging-station and preferred-partner boxes are hidden after both showPoi and
 * showRecord. reloadData starts the progress animation, and the finished load stops it.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.robotoworks.mechanoid.db.j;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.DbContract;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.Poi;

public class PoiDetailDestinationActivity extends PoiDetailAbstractActivity implements LoaderManager.LoaderCallbacks {


    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

        CursorLoader loader = null;

        switch (id) {
        case 0:

            j builder = j.c().a("origID", " = ", args.getLong("poi_orig"))
                    .a("type", " = ", args.getString("poi_type"));

            loader = builder.b(DbContract.AllPoi.CONTENT_URI, null, "distance2current");
            break;

        default:
            break;
        }

        return loader;

    }


    @Override
    public void onLoadFinished(final Loader loader, final Object obj) {

        Cursor cursor = (Cursor)obj;
        loadPoiRecord(loader, cursor);
    }


    @Override
    public void onLoaderReset(final Loader loader) {
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState)

    {

        super.onCreate(savedInstanceState);
        Intent i = getIntent();

        // getExtras() is dereferenced directly, so the activity needs extras. The loader starts
        // only when "poi_orig" is among them, and otherwise nothing is loaded.
        if (i.getExtras().containsKey("poi_orig")) {

            Bundle bundle = new Bundle();

            bundle.putLong("poi_orig", i.getExtras().getLong("poi_orig"));
            bundle.putString("poi_type", i.getExtras().getString("poi_type"));
            getSupportLoaderManager().initLoader(0, bundle, this);
        }

    }


    @Override
    protected void prepareSendData() {

        // Before sending, the name is replaced by the favorites label string from resources.
        this.poi.setName(getString(AppResources.string.SID_CE_BMWIREMOTE_MOBILITY_FAVORITES_LABEL));
    }


    @Override
    protected void showPoi(final boolean isNew, final Poi poi) {

        super.showPoi(isNew, poi);

        findViewById(AppResources.id.poia_chargingstation_databox).setVisibility(View.GONE);
        findViewById(AppResources.id.poia_preferred_partner_box_title).setVisibility(View.GONE);
        findViewById(AppResources.id.poia_preferredPartnerBox).setVisibility(View.GONE);
    }


    @Override
    protected void showRecord(final boolean isNew, final AllPoiRecord poiRecord) {

        super.showRecord(isNew, poiRecord);

        findViewById(AppResources.id.poia_chargingstation_databox).setVisibility(View.GONE);
        findViewById(AppResources.id.poia_preferred_partner_box_title).setVisibility(View.GONE);
        findViewById(AppResources.id.poia_preferredPartnerBox).setVisibility(View.GONE);
    }


    public void loadPoiRecord(final Loader<Cursor> loader, final Cursor cursor) {

        switch (loader.getId()) {
        case 0:

            // Stops the animation even when no row matched, in which case nothing is shown.
            stopProgressAnimation();

            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                this.poiRecord = AllPoiRecord.fromCursor(cursor);
                // A record without a type takes its name as the type, for example name "HOME"
                // gives type "HOME".
                if (poiRecord.getType() == null) {
                    poiRecord.setType(poiRecord.getName());
                }
                showRecord(true, poiRecord);
            }
            break;
        default:
            break;
        }
    }


    @Override
    protected void reloadData() {

        startProgressAnimation();
    }


    @Override
    protected void inflateActionMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(AppResources.menu.edit_poi, menu);
    }

}
