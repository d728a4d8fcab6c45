/*
 * Binds each column of a POI list row for SimpleCursorAdapter, deciding per view id what to show
 * for the list source given as Type. LOCAL_SEARCH, LOCAL_CACHE and LOCAL_BOOKMARK differ in icon,
 * rating visibility, second line and address fallback. Name and address text get every occurrence
 * of highlightText wrapped in bold tags before HTML parsing. Cached rows may load further records
 * by id to get icons and addresses.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;
import de.torvatec.android.remote.model.dto.Poi;

public class LocalSearchViewBinder implements SimpleCursorAdapter.ViewBinder {
    
    private final Context context;
    /**
     * Must not be null, since String.replace rejects it; an empty string inserts empty bold tags
     * between characters, which render as nothing.
     */
    private final String highlightText;
    private final Type type;
    
    public LocalSearchViewBinder(Context context, Type type,
            String highlightText) {
        this.context = context;
        this.type = type;
        this.highlightText = highlightText;
    }
    
    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        
		// reset alpha for all views
        view.setAlpha(1f);
        
        // cached entries with zeroed out coordinates are shown dimmed
        if(type == Type.LOCAL_CACHE) {
            // The check runs for each bound view, so every view of a row with latitude exactly 0.0
            // is dimmed to half opacity; the alpha reset above undoes it for recycled rows.
            double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            if(lat == 0.0d) {
                view.setAlpha(0.5f);
            }
        }
        
        // The branches are keyed on view id, so the same call handles every column, and
        // columnIndex is read only where a view maps to its own column.
        if (view.getId() == AppResources.ViewIds.list_item_poi_line2) {
            // hide second line for "Local Bookmark"
            view.setVisibility(type == Type.LOCAL_BOOKMARK ? View.GONE
                    : View.VISIBLE);
        }
        else if (view.getId() == AppResources.ViewIds.list_item_poi_image) {
            // Bookmarks and search results use fixed icons; only cached rows derive the icon from
            // the stored POI, and charging stations are looked up by record id to get their own
            // icon.
            if (type == Type.LOCAL_BOOKMARK) {
                ((ImageView) view)
                        .setImageResource(AppResources.DrawableIds.ic_hero_mobility_map_recent_search);
            }
            else if (type == Type.LOCAL_SEARCH) {
                ((ImageView) view)
                        .setImageResource(AppResources.DrawableIds.ic_subhero_mobility_pin_poi);
            }
            else {
                AllPoiRecord poiRecord = AllPoiRecord
                        .fromCursor(cursor);
                if (Poi.PoiType.CHARGING_STATION.name().equals(poiRecord.getType())) {
                    ChargingstationRecord chargingstation = ChargingstationRecord
                            .findById(poiRecord.getRecordId());
                    ((ImageView) view)
                            .setImageResource(CcmIconHelper
                                    .getChargingStationIcon(context,
                                            chargingstation));
                }
                else {
                    ((ImageView) view)
                            .setImageResource(CcmIconHelper
                                    .getPoiIcon(context, poiRecord));
                }
            }
        }
        else if (view.getId() == AppResources.ViewIds.list_item_poi_name) {
            // Example: the name "Bar Central" with highlightText "Bar" becomes "<b>Bar</b>
            // Central"; matching is case-sensitive, and the name itself is parsed as HTML.
            Spanned name = Html.fromHtml(cursor.getString(columnIndex)
                    .replace(highlightText,
                            "<b>" + highlightText + "</b>"));
            ((TextView) view).setText(name);
        }
        else if (view.getId() == AppResources.ViewIds.list_item_poi_ratingBar) {
            // The rating is visible only for LOCAL_SEARCH, but the integer column value is set
            // either way.
            view.setVisibility(type != Type.LOCAL_SEARCH ? View.GONE
                    : View.VISIBLE);
            ((RatingBar) view).setRating(cursor.getInt(columnIndex));
        }
        else if (view.getId() == AppResources.ViewIds.list_item_poi_address) {
            // A null address column becomes empty text, which triggers the fallbacks below.
            Spanned address = cursor.getString(columnIndex) == null ? Html
                    .fromHtml("")
                    : Html.fromHtml(cursor.getString(
                            columnIndex)
                            .replace(
                                    highlightText,
                                    "<b>" + highlightText + "</b>"));
            if (address.toString().equals("")) {
                // Cached rows rebuild the address from the charging station or POI record, while
                // BIKE entries keep the empty address and bookmarks get no fallback.
                if (type == Type.LOCAL_CACHE) {
                    AllPoiRecord poiRecord = AllPoiRecord
                            .fromCursor(cursor);
                    if (Poi.PoiType.CHARGING_STATION
                                    .name().equals(poiRecord.getType())) {
                        ChargingstationRecord chargingstation = ChargingstationRecord
                                .findById(poiRecord
                                        .getRecordId());
                        address = Html
                                .fromHtml(PoiAddressFormatter
                                        .formatChargingStationAddress(chargingstation)
                                        .replace(
                                                highlightText,
                                                "<b>"
                                                        + highlightText
                                                        + "</b>"));
                    }
                    else if (!Poi.PoiType.BIKE.name().equals(poiRecord
                            .getType())) {
                        PoiRecord _poi = PoiRecord
                                .findById(poiRecord.getRecordId());
                        address = Html
                                .fromHtml(PoiAddressFormatter.formatPoiAddress(
                                        _poi).replace(
                                        highlightText,
                                        "<b>" + highlightText
                                                + "</b>"));
                    }
                }
                else if (type == Type.LOCAL_SEARCH) {
                    // Search rows format the address from the cursor row itself instead of looking
                    // up a stored record.
                    PoiRecord poiRecord = PoiRecord
                            .fromCursor(cursor);
                    address = Html.fromHtml(PoiAddressFormatter
                            .formatPoiAddress(poiRecord).replace(
                                    highlightText,
                                    "<b>" + highlightText + "</b>"));
                }
            }
            ((TextView) view).setText(address);
        }
        // Returning true for every view means the adapter never applies its default binding; views
        // with unmatched ids are left unchanged apart from alpha.
        return true;
    }
    
    /**
     * Selects which list source the binder formats for; it is fixed at construction.
     */
    public static enum Type {
        LOCAL_SEARCH, LOCAL_CACHE, LOCAL_BOOKMARK
    }
}
