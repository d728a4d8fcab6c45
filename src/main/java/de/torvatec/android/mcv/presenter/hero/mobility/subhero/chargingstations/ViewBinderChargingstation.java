/*
 * Fills one list row for a charging station for each view mapped in FragmentChargingStationList,
 * rebuilding a ChargingstationRecord from the cursor's current row and ignoring the column index
 * it is given.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.chargingstations;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;

public class ViewBinderChargingstation implements SimpleCursorAdapter.ViewBinder {
    private final Context context;

    public ViewBinderChargingstation(Context context) {
        this.context = context;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        ChargingstationRecord go = ChargingstationRecord
                .fromCursor(cursor);
        final int viewId = view.getId();
        boolean bound = false;
        if (viewId == AppResources.ViewIds.poi_name) {
            // The title falls back from name to street to city; for example, an empty name and an
            // empty street show the city.
            if (go.getName().equals("")) {
                if (go.getStreet().equals("")) {
                    ((TextView) view).setText(go.getCity());
                } else {
                    ((TextView) view).setText(go.getStreet());
                }
            } else {
                ((TextView) view).setText(go.getName());
                
            }
            bound = true;
        } else if (viewId == AppResources.ViewIds.poi_address) {
            // An empty formatted address is replaced by the localized unknown-address text.
            if (PoiAddressFormatter.format(go).equals(""))
            {
                ((TextView) view).setText(context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_FAVORITES_LABEL_UNKNOWN_ADDRESS));
            } else {
                ((TextView) view).setText(PoiAddressFormatter.format(go));
            }
            bound = true;
        } else if (viewId == AppResources.ViewIds.poi_reachability) {
            CbsFormatter.setReachabilityText(((TextView) view), go);
            bound = true;
        } else if (viewId == AppResources.ViewIds.poi_icon) {
            ((ImageView) view.findViewById(AppResources.ViewIds.poi_icon)).setImageResource(CcmIconHelper.getIconResource(context, go));
            bound = true;
        }
        // False only for views not listed above, which lets SimpleCursorAdapter apply its default
        // binding to them.
        return bound;
    }

}
