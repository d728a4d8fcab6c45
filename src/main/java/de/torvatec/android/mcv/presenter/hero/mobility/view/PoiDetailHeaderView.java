/*
 * Renders the header strip of a map's point-of-interest panel in one of several styles: a detail
 * row for a charging station, bike group or searched place, or the title bar of a list with a
 * "show all" switch. The public show and load methods first bind data into the child views and set
 * currentHeight, then applyStyle picks the visible section, decides whether the height animates
 * and notifies the HeaderLayoutListener. Places are read asynchronously through the host's
 * LoaderManager, while charging stations and bike groups are passed in. The list switches and the
 * settings mirror each other through paired toggle and preference listeners that share the toggle
 * field.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CbsFormatter;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;
import de.torvatec.android.communicate.common.MobilityAlgorithm;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.ChargingstationRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import com.robotoworks.mechanoid.db.SQuery;

import java.util.Locale;

public class PoiDetailHeaderView extends LinearLayout {

    /**
     * Each value selects one header section in updateStyle; EMPTY and the LIST_ values also force
     * the minimum height in shouldAnimateHeight.
     */
    public enum PoiDetailStyle {
        EMPTY,
        DETAIL_CHARGING_STATION,
        DETAIL_BIKE,
        DETAIL_LOCAL_SEARCH,
        LIST_CHARGING_STATION,
        LIST_FAVORITE,
        LIST_BIKE,
        LIST_DESTINATION,
        DETAIL_DESTINATION
    }

    /**
     * onHeaderLayoutUpdated fires after every applyStyle with its animate flag, and the height to
     * use can then be read from getCurrentHeight.
     */
    public interface HeaderLayoutListener {
        void onHeaderClick(View headerView);

        void onHeaderLayoutUpdated(boolean animate);
    }

    /**
     * Stays null when the view is created in the layout editor; the list methods and the switch
     * listeners read it.
     */
    AppComponentHolder settings = null;
    private HeaderLayoutListener headerListener;
    /**
     * The binders set currentHeight to minHeight or maxHeight, and updateStyle applies it to the
     * visible section when animating.
     */
    private int minHeight;
    private int maxHeight;
    private int currentHeight;

    /**
     * Inflates the layout into this view, wires the header click and the contact-import button,
     * and starts in EMPTY without animation. The settings and the selected vehicle are fetched
     * only outside edit mode, so layout previews do not reach the singletons.
     */
    public PoiDetailHeaderView(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;

        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(AppResources.LayoutIds.poi_detail_cs_detail_header, this, true);

        final LinearLayout layout = (LinearLayout) findViewById(AppResources.ViewIds.layoutPoiHeaderMain);

        layout.setOnClickListener(new HeaderClickListener(this));

        // default to the empty style
        updateStyle(PoiDetailStyle.EMPTY, false);

        if (!isInEditMode()) {
            settings = AppComponentHolder.getInstance();
            selectedVehicle = CommunicationManager.getInstance(context).getSelectedVehicle();
        }

        findViewById(AppResources.ViewIds.poi_cs_import_contact).setOnClickListener(new ImportContactListener(this, context));
    }

    public void setOnHeaderLayoutUpdatedListener(HeaderLayoutListener headerListener2) {
        this.headerListener = headerListener2;
    }

    final int defaultMode = 1;

    /**
     * Hides all four optional sections, then reveals the one for the style, so at most one is
     * visible. EMPTY uses INVISIBLE, so the detail section keeps its space, and leaves
     * filterLayout at the previous section. When animate is set, the remembered section gets
     * currentHeight, which the binder or shouldAnimateHeight must have set beforehand.
     */
    private void updateStyle(PoiDetailStyle style, boolean animate) {
        findViewById(AppResources.ViewIds.poi_header_layout_cs_detail).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.poi_header_layout_ls_list_filter).setVisibility(View.GONE);
        findViewById(AppResources.ViewIds.poi_cs_import_contact).setVisibility(View.GONE);

        this.setClickable(true);

        switch (style) {
            case EMPTY:
                findViewById(AppResources.ViewIds.poi_header_layout_cs_detail).setVisibility(View.INVISIBLE);
                break;
            case DETAIL_BIKE:
            case DETAIL_CHARGING_STATION:
                findViewById(AppResources.ViewIds.poi_header_layout_cs_detail).setVisibility(View.VISIBLE);
                filterLayout = findViewById(AppResources.ViewIds.poi_header_layout_cs_detail);
                break;
            case LIST_FAVORITE:
                findViewById(AppResources.ViewIds.poi_cs_import_contact).setVisibility(View.VISIBLE);
                // fall-thru
            case LIST_DESTINATION:
                findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter).setVisibility(View.VISIBLE);
                filterLayout = findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter);
                break;
            case LIST_BIKE:
                findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter).setVisibility(View.VISIBLE);
                filterLayout = findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter);
                break;
            case DETAIL_DESTINATION:
            case DETAIL_LOCAL_SEARCH:
                findViewById(AppResources.ViewIds.poi_header_layout_ls_list_filter).setVisibility(View.VISIBLE);
                filterLayout = findViewById(AppResources.ViewIds.poi_header_layout_ls_list_filter);
                break;
            case LIST_CHARGING_STATION:
                findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter).setVisibility(View.VISIBLE);
                filterLayout = findViewById(AppResources.ViewIds.poi_header_layout_cs_list_filter);
                break;

        }
        this.setClickable(true);
        setOrientation(LinearLayout.HORIZONTAL);

        if (animate) {
            filterLayout.getLayoutParams().height = getCurrentHeight();
            requestLayout();
        }

    }

    /**
     * Binding comes before applyStyle because the binder sets currentHeight, which updateStyle
     * then reads.
     */
    public void showBikeGroup(BikegroupRecord bikeGroup) {
        bindBikeGroup(bikeGroup);
        applyStyle(PoiDetailStyle.DETAIL_BIKE);
    }

    /**
     * A latitude of exactly zero counts as no position fix. With a fix, the station's reachability
     * is recomputed from the vehicle position, remaining and maximum electric range, the vehicle
     * profile and the range spider, then stored with commitChanges. Without a fix, the stored
     * record is reloaded instead.
     */
    public void showChargingStation(ChargingstationRecord poi, VehicleStatus status, MobilityAlgorithm.ReachabilityCalculation reachabilityCalculation) {
        if (selectedVehicle != null && status != null && status.getPosition() != null && status.getPosition().getLatitude() != 0) {
            // The spider is taken from the manager's selected vehicle at call time, using the
            // application context.
            final RangeSpiderData.RangeSpider spider = CommunicationManager.getInstance(context.getApplicationContext()).getSelectedVehicle().getRangeSpider();
            MobilityAlgorithm.applyToChargingStation(poi, status.getPosition().getLatitude(), status.getPosition().getLongitude(),
                    status.getRemainingRangeElectric(), status.getMaxRangeElectric(), reachabilityCalculation,
                    VehicleChecks.getVehicleProfile(selectedVehicle), spider);

            poi.commitChanges();
        } else {
            poi.refresh();
        }
        bindChargingStation(poi);
        applyStyle(PoiDetailStyle.DETAIL_CHARGING_STATION);
    }

    /**
     * The place is read asynchronously, and the header changes only when the loader delivers a
     * non-empty cursor.
     */
    public void loadLocalSearch(long poiId, boolean showRating, LoaderManager loaderManager) {
        restartLoader(PoiDetailStyle.DETAIL_LOCAL_SEARCH, loaderManager, poiId, showRating);
    }

    /**
     * Destinations are always shown without a rating.
     */
    public void loadDestination(long poiId, LoaderManager loaderManager) {
        restartLoader(PoiDetailStyle.DETAIL_DESTINATION, loaderManager, poiId, false);
    }

    /**
     * restartLoader replaces any loader with the same id, so only the most recently requested
     * place gets bound. Each callbacks object carries the style and rating flag of its own
     * request.
     */
    private void restartLoader(PoiDetailStyle style, LoaderManager loaderManager, long poiId, boolean showRating) {
        Bundle args = new Bundle();
        args.putLong("poi_id", poiId);
        L.debug("PoiLoad restart " + poiId);
        loaderManager.restartLoader(LOADER_POI, args, new PoiLoaderCallbacks(style, showRating));
    }

    // the header loads with the host's loader manager: an id apart from the map activity's loaders (0-9)
    private static final int LOADER_POI = 10;
    private VehicleList.Vehicle selectedVehicle;
    Switch toggle;

    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

    private View filterLayout;
    Context context;

    /**
     * The change listener is detached before setChecked, so loading the stored value into the
     * switch does not write it straight back. Any preference listener left from an earlier list is
     * unregistered first, so this view keeps at most one registered.
     */
    public void showChargingStationList() {
        ((TextView) findViewById(AppResources.ViewIds.poi_cs_list_text)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATIONS_TITLE);

        toggle = (Switch) findViewById(AppResources.ViewIds.poi_cs_list_text_toggle);
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(settings.isShowAllChargingStations());
        toggle.setOnCheckedChangeListener(new ChargingToggleListener(this));

        if (preferenceListener != null) {
            settings.unregisterPreferenceListener(preferenceListener);
        }

        preferenceListener = new ChargingPrefListener(this);
        settings.registerPreferenceListener(preferenceListener);

        applyStyle(PoiDetailStyle.LIST_CHARGING_STATION);
    }

    /**
     * Same sequence as for charging stations, bound to the bike-group setting and title.
     */
    public void showBikeList() {
        ((TextView) findViewById(AppResources.ViewIds.poi_cs_list_text)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_ROOTING_BIKE_TITLE);

        toggle = (Switch) findViewById(AppResources.ViewIds.poi_cs_list_text_toggle);
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(settings.isShowAllBikeGroups());
        toggle.setOnCheckedChangeListener(new BikeToggleListener(this));

        if (preferenceListener != null) {
            settings.unregisterPreferenceListener(preferenceListener);
        }

        preferenceListener = new BikePrefListener(this);

        settings.registerPreferenceListener(preferenceListener);
        applyStyle(PoiDetailStyle.LIST_BIKE);
    }

    /**
     * Same sequence again for the favourites setting; LIST_FAVORITE additionally reveals the
     * contact-import button.
     */
    public void showFavoriteList() {
        ((TextView) findViewById(AppResources.ViewIds.poi_cs_list_text)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CURL_BTN_FAVORITES_ON);

        toggle = (Switch) findViewById(AppResources.ViewIds.poi_cs_list_text_toggle);
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(settings.isShowAllFavorites());
        toggle.setOnCheckedChangeListener(new FavoritesToggleListener(this));

        if (preferenceListener != null) {
            settings.unregisterPreferenceListener(preferenceListener);
        }

        preferenceListener = new FavoritesPrefListener(this);
        settings.registerPreferenceListener(preferenceListener);
        applyStyle(PoiDetailStyle.LIST_FAVORITE);
    }

    /**
     * Drops the address when it only repeats the name, ignoring case. With the name "main square"
     * and a formatted address of "Main Square", isValidAddress is false: the address text becomes
     * empty and is hidden if the station is in range, the name shows as "Main square", and the
     * height falls to minHeight. Full height needs a shown name, a distinct address and the
     * station in range.
     */
    private void bindChargingStation(ChargingstationRecord station) {
        if (station == null) {
            clearDetail();
        } else {
            station.refresh();
            iconView().setImageResource(CcmIconHelper.getChargingStationIcon(context, station));
            iconView().setVisibility(View.VISIBLE);

            // The formatter writes the reachability text and returns whether the station is in
            // range, and that flag then governs what else is shown.
            boolean isInRange = CbsFormatter.formatChargingStationReachability((TextView) findViewById(AppResources.ViewIds.poi_reachability), selectedVehicle, station);

            final String addressAsString = PoiAddressFormatter.formatChargingStationAddress(station);
            boolean isValidAddress = station.getName() == null || !station.getName().equalsIgnoreCase(addressAsString);

            setAddress(isValidAddress ? addressAsString : "");

            addressView().setVisibility(!isValidAddress && isInRange ? View.GONE : View.VISIBLE);

            // The name is hidden only when it is empty while a distinct address and reachability
            // fill the header; a null name counts as empty here.
            boolean hide = TextUtils.isEmpty(station.getName()) && isValidAddress && isInRange;
            setName(hide || station.getName() == null ? null : capitalize(station.getName().trim()));
            nameView().setVisibility(hide && isInRange ? View.GONE : View.VISIBLE);

            currentHeight = !hide && isValidAddress && isInRange ? maxHeight : minHeight;
        }
    }

    /**
     * Bike groups show only the name, availability and icon. The address line is always hidden,
     * and the height is always the minimum.
     */
    private void bindBikeGroup(BikegroupRecord bike) {

        if (bike == null) {
            clearDetail();
        } else {
            bike.refresh();
            setName(bike.getName());

            addressView().setVisibility(View.GONE);

            TextView reachabilityView = (TextView) findViewById(AppResources.ViewIds.poi_reachability);
            reachabilityView.setVisibility(View.VISIBLE);

            CbsFormatter.formatBikeAvailability(reachabilityView, bike);

            iconView().setImageResource(CcmIconHelper.getBikeGroupIcon(context, bike));
            iconView().setVisibility(View.VISIBLE);

            currentHeight = minHeight;
        }
    }

    /**
     * Uses the local-search section's own views, not those of the charging-station section. When
     * the record has no address, one is formatted from its parts and a leading comma is stripped,
     * so ", Town" becomes "Town". The address text is interpreted as HTML.
     */
    private void bindPoi(PoiRecord poi, boolean showRating) {
        if (poi == null) {
            clearDetail();
        } else {
            poi.refresh();
            ImageView icon = (ImageView) findViewById(AppResources.ViewIds.poi_ls_icon);
            TextView reachability = (TextView) findViewById(AppResources.ViewIds.poi_ls_reachability);
            TextView name = (TextView) findViewById(AppResources.ViewIds.poi_ls_name);
            RatingBar rating = (RatingBar) findViewById(AppResources.ViewIds.poi_ls_ratingBar);
            View addressLine = findViewById(AppResources.ViewIds.list_item_poi_line2);
            TextView address = (TextView) addressLine.findViewById(AppResources.ViewIds.poi_ls_name_address);

            icon.setImageResource(CcmIconHelper.getPoiIcon(poi));

            boolean isInRange = CbsFormatter.formatPoiReachability(reachability, selectedVehicle, poi);

            String addressAsText = poi.getAddress();
            if (addressAsText == null || addressAsText.equals("")) {
                addressAsText = PoiAddressFormatter.formatPoiAddress(poi);
                if (addressAsText.startsWith(",")) {
                    addressAsText = addressAsText.substring(1).trim();
                }
            }
            boolean showAddress = addressAsText != null && !addressAsText.isEmpty();
            if (showAddress) {
                address.setText(Html.fromHtml(addressAsText));
            }

            addressLine.setVisibility(showAddress ? View.VISIBLE : View.GONE);

            rating.setRating((float) poi.getRating());
            rating.setVisibility(showRating ? View.VISIBLE : View.GONE);

            // The name is hidden only when it is empty and the address, reachability and the
            // absence of a rating still fill the header. Full height needs a shown name, an
            // address and the place in range.
            boolean hide = TextUtils.isEmpty(poi.getName()) && showAddress && isInRange && !showRating;
            name.setText(hide || poi.getName() == null ? null : capitalize(poi.getName().trim()));
            name.setVisibility(hide ? View.GONE : View.VISIBLE);

            currentHeight = !hide && showAddress && isInRange ? maxHeight : minHeight;

        }
    }

    /**
     * Upper-cases only the first character, using the default locale, so "city hall" becomes "City
     * hall"; an empty string is returned unchanged. Callers null-check and trim before calling.
     */
    private String capitalize(String readableString) {
        if (!readableString.isEmpty()) {
            readableString = readableString.substring(0, 1).toUpperCase(Locale.getDefault()) + readableString.substring(1);
        }
        return readableString;
    }

    /**
     * Runs when a binder gets null. The icon becomes INVISIBLE so the row keeps its layout, and
     * currentHeight is left as it was.
     */
    private void clearDetail() {
        setName("");
        setAddress("");
        iconView().setVisibility(View.INVISIBLE);
    }

    private void setName(String text) {
        nameView().setText(text);
    }

    private void setAddress(String text) {
        addressView().setText(text);
    }

    /**
     * These lookups run on every call rather than being cached in fields.
     */
    private TextView nameView() {
        return (TextView) findViewById(AppResources.ViewIds.poi_name);
    }

    private TextView addressView() {
        return (TextView) findViewById(AppResources.ViewIds.poi_address);
    }

    private ImageView iconView() {
        return (ImageView) findViewById(AppResources.ViewIds.poi_icon);
    }

    /**
     * Same switch and listener sequence, bound to the destinations setting.
     */
    public void showDestinationList() {
        ((TextView) findViewById(AppResources.ViewIds.poi_cs_list_text)).setText(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_LOCATIONS_BTN_LAST_DESTINATIONS);

        toggle = (Switch) findViewById(AppResources.ViewIds.poi_cs_list_text_toggle);
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(settings.isShowAllDestinations());
        toggle.setOnCheckedChangeListener(new DestinationsToggleListener(this));

        if (preferenceListener != null) {
            settings.unregisterPreferenceListener(preferenceListener);
        }

        preferenceListener = new DestinationsPrefListener(this);

        settings.registerPreferenceListener(preferenceListener);
        applyStyle(PoiDetailStyle.LIST_DESTINATION);
    }

    /**
     * shouldAnimateHeight must run before updateStyle, because it may reset currentHeight to
     * minHeight, which updateStyle then applies.
     */
    private void applyStyle(PoiDetailStyle newStyle) {
        boolean animate = shouldAnimateHeight(newStyle);
        updateStyle(newStyle, animate);

        if (headerListener != null) {
            headerListener.onHeaderLayoutUpdated(animate);
        }
    }

    /**
     * Starts currentHeight at the maximum; until this is called, all three heights are zero.
     */
    public void setMinMaxHeights(int minPanelHeight, int maxPanelHeight) {
        this.minHeight = minPanelHeight;
        this.maxHeight = maxPanelHeight;
        this.currentHeight = maxHeight;
    }

    public int getCurrentHeight() {
        return currentHeight;
    }

    // list styles always use the minimum height; animate only when the height actually changes
    private boolean shouldAnimateHeight(PoiDetailStyle newStyle) {
        boolean shouldAnimate = true;
        switch (newStyle) {
            case EMPTY:
                currentHeight = minHeight;
                break;
            case LIST_BIKE:
            case LIST_CHARGING_STATION:
            case LIST_DESTINATION:
            case LIST_FAVORITE:
                if (currentHeight == minHeight) {
                    shouldAnimate = false;
                }
                currentHeight = minHeight;
                break;
        }
        return shouldAnimate;
    }

    private class PoiLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final PoiDetailStyle style;
        private final boolean showRating;

        public PoiLoaderCallbacks(final PoiDetailStyle style, final boolean showRating) {
            this.showRating = showRating;
            this.style = style;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            onCursorLoaded(loader, cursor);

        }

        @Override
        public void onLoaderReset(Loader<Cursor> arg0) {
        }

        /**
         * Builds a query for the single row whose _id equals the poi_id argument; the null
         * projection requests all columns. Any other loader id yields null.
         */
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader ld = null;
            switch (id) {
                case LOADER_POI:
                    L.debug("PoiLoad create " + args.getLong("poi_id"));
                    ld = SQuery.newQuery().expr("_id", " = ", args.getLong("poi_id")).createSupportLoader(OperationLogTable.PoiColumns.uri,
                            (String[]) null);
                    break;
            }
            return ld;

        }

        /**
         * A null or empty cursor leaves the header unchanged. Otherwise the first row becomes a
         * PoiRecord and is bound, and then the style captured for this request is applied.
         */
        public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                PoiRecord poi = PoiRecord.fromCursor(cursor);
                L.debug("PoiLoad " + poi.getId() + " " + poi.getName() + " " + poi.getDescription());

                bindPoi(poi, showRating);
                applyStyle(style);
            }
        }

    }


    // a click on the header hands it on to the header listener (the map opens or closes the panel)
    private static class HeaderClickListener implements OnClickListener {
        private final PoiDetailHeaderView header;

        HeaderClickListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onClick(View v) {
            if (header.headerListener != null) {
                header.headerListener.onHeaderClick(v);
            }
        }
    }

    // imports the postal addresses of the phone's contacts as places of the favourite list
    private static class ImportContactListener implements OnClickListener {
        ImportContactListener(PoiDetailHeaderView header, Context context) {
        }

        @Override
        public void onClick(View v) {
            com.robotoworks.mechanoid.ops.s.a(de.torvatec.android.communicate.ops.contact.ContactOperations.newIntent());
        }
    }

    // the "show all" switches of the lists store their state in the settings

    private static class ChargingToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        private final PoiDetailHeaderView header;

        ChargingToggleListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            // Runs only for changes made by the user, because the show method detaches this
            // listener while it loads the stored value.
            header.settings.edit().setShowAllChargingStations(isChecked).apply();
        }
    }

    private static class BikeToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        private final PoiDetailHeaderView header;

        BikeToggleListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            header.settings.edit().setShowAllBikeGroups(isChecked).apply();
        }
    }

    private static class FavoritesToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        private final PoiDetailHeaderView header;

        FavoritesToggleListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            header.settings.edit().setShowAllFavorites(isChecked).apply();
        }
    }

    private static class DestinationsToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        private final PoiDetailHeaderView header;

        DestinationsToggleListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            header.settings.edit().setShowAllDestinations(isChecked).apply();
        }
    }

    // the switches follow the settings when they are changed elsewhere

    private static class ChargingPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final PoiDetailHeaderView header;

        ChargingPrefListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Re-reads the stored value on every preference change, whatever key changed.
            // setChecked with the value the switch already holds does not notify its change
            // listener, so this does not write back into the settings.
            header.toggle.setChecked(header.settings.isShowAllChargingStations());
        }
    }

    private static class BikePrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final PoiDetailHeaderView header;

        BikePrefListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Same as for charging stations, reading the bike-group setting into the switch that
            // toggle holds at callback time.
            header.toggle.setChecked(header.settings.isShowAllBikeGroups());
        }
    }

    private static class FavoritesPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final PoiDetailHeaderView header;

        FavoritesPrefListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Mirrors the favourites setting into the current switch.
            header.toggle.setChecked(header.settings.isShowAllFavorites());
        }
    }

    private static class DestinationsPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final PoiDetailHeaderView header;

        DestinationsPrefListener(PoiDetailHeaderView header) {
            this.header = header;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Mirrors the destinations setting into the current switch.
            header.toggle.setChecked(header.settings.isShowAllDestinations());
        }
    }
}
