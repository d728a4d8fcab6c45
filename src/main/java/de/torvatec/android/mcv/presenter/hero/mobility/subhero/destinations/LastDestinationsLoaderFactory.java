package de.torvatec.android.mcv.presenter.hero.mobility.subhero.destinations;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;

/**
 * Loads the vehicle's last destinations: the Poi rows stored under the local search id LAST_DESTINATION,
 * newest first.
 */
public final class LastDestinationsLoaderFactory {

    private LastDestinationsLoaderFactory() {
    }

    public static Loader<Cursor> createLoader(Context context) {
        return new CursorLoader(context, OperationLogTable.Pois.CONTENT_URI, PoiRecord.projection,
                "localSearchId = ?", new String[]{String.valueOf(PoiHelper.TypePoi.LAST_DESTINATION.getValue())},
                "updated DESC");
    }
}
