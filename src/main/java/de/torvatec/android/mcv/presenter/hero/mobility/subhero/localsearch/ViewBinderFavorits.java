/*
 * Binds favorite POI rows in a SimpleCursorAdapter, rebuilding an AllPoiRecord from the cursor and
 * filling name, address, reachability and icon by view id. Reachability is shown against the
 * vehicle given at construction. Views with any other id return false, so the adapter binds them
 * itself.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;
import de.torvatec.android.remote.model.dto.VehicleList;

public class ViewBinderFavorits implements SimpleCursorAdapter.ViewBinder {
    
    private final Context context;
    private final VehicleList.Vehicle vehicle;
    
    public ViewBinderFavorits(Context context, VehicleList.Vehicle vehicle) {
        this.context = context;
        this.vehicle = vehicle;
    }
    
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        // The record is rebuilt for each bound view, not once per row.
        AllPoiRecord poiRecord = AllPoiRecord.fromCursor(cursor);
        boolean handled = false;
        
        int id = view.getId();
        
        if (id == AppResources.ViewIds.poi_name) {
            // The title falls back from type to name, skipping null and empty strings, and then
            // uses the street number without any check.
            if (poiRecord.getType() != null
                    && !poiRecord.getType().equals("")) {
                ((TextView) view).setText(poiRecord.getType());
            }
            else if (poiRecord.getName() != null
                    && !poiRecord.getName().equals("")) {
                ((TextView) view).setText(poiRecord.getName());
            }
            else {
                // use address as fallback
                ((TextView) view).setText(poiRecord
                        .getStreetNumber());
            }
            handled = true;
        }
        else if (id == AppResources.ViewIds.poi_address) {
            // An empty formatted address shows the unknown-address label; otherwise the address is
            // formatted a second time for display.
            if (PoiAddressFormatter.formatAllPoiAddress(
                    poiRecord).equals("")) {
                ((TextView) view).setText(context
                        .getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_FAVORITES_LABEL_UNKNOWN_ADDRESS));
            }
            else {
                ((TextView) view).setText(PoiAddressFormatter
                        .formatAllPoiAddress(poiRecord));
            }
            handled = true;
        }
        else if (id == AppResources.ViewIds.poi_reachability) {
            // CbsFormatter fills the text view itself from the vehicle and the record.
            CbsFormatter.showReachability((TextView) view, vehicle,
                    poiRecord);
            handled = true;
        }
        else if (id == AppResources.ViewIds.poi_icon) {
            ((ImageView) view.findViewById(AppResources.ViewIds.poi_icon)).setImageResource(CcmIconHelper.getPoiIcon(context, poiRecord));
            // findViewById on the view returns the view itself, because its own id is poi_icon.
            handled = true;
        }
        // handled stays false for unmatched ids, which leaves those views to SimpleCursorAdapter's
        // default binding.
        return handled;
    }
}
