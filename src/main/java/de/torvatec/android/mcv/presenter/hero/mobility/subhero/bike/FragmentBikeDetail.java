/*
 * Shows the details of one bike rental group inside the shared detail screen. When the fragment is
 * given a "poi_orig" argument, loader 0 queries the AllPois table for a BIKE row and hands its
 * first row to populateFields, which rebuilds the action box from the group's BikegroupRecord and
 * hides the sections of the base screen that bikes do not use. For a POI that isNewPoi reports as
 * new, populateFields also starts a reverse geocode, and BikeGeoCodeListener later writes the
 * resolved street, city, postal code and country into the matching Bikes rows. The fields rootView
 * and poiRecord come from the base class and are shared by every step here.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.bike;

import static de.torvatec.android.mcv.AppResources.ViewIds.*;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeto.api.services.GeoCoder;
import com.velmeto.api.services.OnGeoCoderListener;
import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.common.AddressFormatter;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.BikeRecord;
import de.torvatec.android.communicate.sqlite.BikegroupRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi.PoiAddressFormatter;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.List;

public class FragmentBikeDetail extends FragmentDetailAbstract implements
        LoaderManager.LoaderCallbacks {

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader callbacks use raw types, so the result is cast here before the typed handler
        // runs.
        handleLoadResult(loader, (Cursor) data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be assigned before anything below calls findViewById on it. The add*
        // helpers and populateFields depend on it as well.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        super.onCreate(savedInstanceState);

        rootView.findViewById(poif_ly_avail).setVisibility(View.VISIBLE);


        // Without a "poi_orig" argument no loader starts, and the screen keeps whatever the base
        // class shows.
        if (getArguments()!=null && getArguments().containsKey("poi_orig")){
            Bundle loaderExtra = new Bundle();
            // Only the id is copied into a fresh bundle, so onCreateLoader reads it under the same
            // key.
            loaderExtra.putLong("poi_orig", getArguments().getLong("poi_orig"));
            getLoaderManager().initLoader(0, loaderExtra, this);
        }

        return rootView;
    }

    @Override
    protected void registerAllListeners() {
    }

    private void setupItemClick(View item, final long bikeNumber) {

        // Every bike row gets the selectable item background. The listener below is attached to
        // the same view.
        item.setBackgroundResource(DrawableIds.bg_subhero_setting_item);
        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


    }


    /**
     * Adds one row to the action box with the rentable-bike icon, labelled with the bike's number.
     */
    private void addBikeEntry(long number){
        View layout;
        LinearLayout ll = (LinearLayout) rootView.findViewById(poif_ly_chargingstation_actionbox);
        // Inflating with the parent and attachToRoot false applies the LinearLayout's layout
        // params without attaching the view yet. addView below attaches it, so rows appear in the
        // order the helpers are called.
        layout = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_bike_listitem, ll, false);

        ImageView icon = (ImageView)layout.findViewById(info_img);
        icon.setImageResource(DrawableIds.ic_hero_mobility_bike_rentable);

        TextView nameTextView = (TextView) layout.findViewById(info_label);
        // Concatenating with an empty string turns the long into its decimal text, so 42 becomes
        // "42".
        nameTextView.setText(number + "");

        setupItemClick(layout, number);
        ll.addView(layout);

    }

    /**
     * Adds a name/value row to the same action box that addBikeEntry and addHeadline write into.
     */
    private void addActionItem(String name, String info) {
        View layout;
        LinearLayout ll = (LinearLayout) rootView.findViewById(poif_ly_chargingstation_actionbox);
        layout = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_actionlistitem, ll, false);

        TextView nameTextView = (TextView) layout.findViewById(name_label);
        nameTextView.setText(name);
        TextView informationTextView = (TextView) layout.findViewById(info_label);
        informationTextView.setText(info);
        ll.addView(layout);
    }

    /**
     * Adds a section title row. Call order is display order, so it goes before the rows it heads.
     */
    private void addHeadline(String titleText) {
        View layout;
        LinearLayout ll = (LinearLayout) rootView.findViewById(poif_ly_chargingstation_actionbox);
        layout = getActivity().getLayoutInflater().inflate(LayoutIds.subhero_mobility_poi_detailscreen_headline, ll, false);

        TextView textview = (TextView) layout.findViewById(poihl_address_section_title);
        textview.setText(titleText);

        ll.addView(layout);
    }

    @Override
    protected void unregisterAllListeners() {
    }

    /**
     * Builds the action box in a fixed order: the rent headline, the bike rows, free slots, the
     * operator, and then the address section only when isPoiFromOW is true.
     */
    private void fillBikeGroupDetails(BikegroupRecord bikeRecord, boolean isPoiFromOW) {

        addHeadline(getActivity().getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_BIKE_CLICK2RENT));
        addBikes(bikeRecord);

        L.logTagged("debug", "free slots");
        // Free slots are maxSlots minus used. For example, 10 slots with 3 used shows "7". A group
        // with maxSlots of 0 or less gets no row.
        if (bikeRecord.getMaxSlots() > 0) {
            addActionItem(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_BIKE_SLOTS_FREE), bikeRecord.getMaxSlots() - bikeRecord.getUsed() + "");
        }
        L.logTagged("debug", "data provider");
        // Operator
        if (bikeRecord.getProviderName() != null && bikeRecord.getProviderName().length() > 0) {
            addActionItem(getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_OPERATOR),
                    bikeRecord.getProviderName());
        }

        if (isPoiFromOW) {
            addHeadline(getActivity().getString(StringIds.SID_CE_BMWIREMOTE_MOBILITY_FAVORITE_EDIT_LABEL_ADDRESS));

            // The four formatted lines are each followed by a newline. With four non-empty lines
            // "A", "B", "C" and "D", nothing matches the double newline, and trim removes the
            // final newline to give "A\nB\nC\nD".
            String addresseText = PoiAddressFormatter.formatLine1(poiRecord) + "\n";
            addresseText += PoiAddressFormatter.formatLine2(poiRecord) + "\n";
            addresseText += PoiAddressFormatter.formatLine3(poiRecord) + "\n";
            addresseText += PoiAddressFormatter.formatLine4(poiRecord) + "\n";

            addresseText = addresseText.replaceAll("\n\n", "");

            // The whole address goes into the name label and the info label is left blank.
            addActionItem(addresseText.trim(), "");

        }


    }

    private void addBikes(BikegroupRecord bikeRecord){
        // The group's id is used to load a BikeRecord. That record's lat5, lon5, name and maxSlots
        // are then passed with the "=" operator as the conditions for the Bikes query.
        BikeRecord base = BikeRecord.loadById(bikeRecord.getId());
        List<BikeRecord> bikes = j.c()
                .a("lat5", " = ", base.getLat5())
                .a("lon5", " = ", base.getLon5())
                .a("name", " = ", base.getName())
                .a("maxSlots", " = ", base.getMaxSlots())
                .a(OperationLogTable.Bikes.contentUri);

        // A null result adds no bike rows, and the rest of the details are still filled.
        if (bikes!=null){
            for (BikeRecord bike: bikes){
                addBikeEntry(bike.getNumber());
            }
        }

    }

    @Override
    protected void populateFields(boolean updateResources, AllPoiRecord poi) {
        // Reverse geocoding only runs for a POI that isNewPoi reports as new. Its address arrives
        // asynchronously through BikeGeoCodeListener, which is also why the address section below
        // is skipped for that case.
        if (isNewPoi(poi)){
            GeoCoder geocoder = new GeoCoder(getActivity());
            // The Bikes row is looked up by _id equal to the POI's record id, and the listener
            // keeps it for the later update.
            BikeRecord br = (BikeRecord) j.c()
                    .a("_id", " = ", poi.getRecordId())
                    .b(OperationLogTable.Bikes.contentUri);
            geocoder.setOnGeoCoderListener(new BikeGeoCodeListener(br));
            geocoder.getFromLocationAsyn(poi.getLat(), poi.getLon());
        }

        // poiRecord is set before the base populateFields and fillBikeGroupDetails run, because
        // the address formatting reads it.
        poiRecord = poi;

        LinearLayout ll = ((LinearLayout) rootView
                .findViewById(poif_ly_chargingstation_actionbox));

        // populateFields can run again, for example after another load. Clearing the box first
        // stops the rows from being appended a second time.
        ll.removeAllViews();

        super.populateFields(updateResources, poi);
        Bundle bundle = new Bundle();
        bundle.putLong("BIKE_ID", poi.getChargingStationId());

        // The group is found by the POI's record id, which is the same id addBikes uses for
        // BikeRecord.loadById.
        BikegroupRecord bikeRecord = BikegroupRecord.getById(poiRecord.getRecordId());
        fillBikeGroupDetails(bikeRecord, !isNewPoi(poi));


        // The base screen's charging-station, partner, contact, availability, address and
        // icon-chooser sections are hidden. Only the action box filled above stays in view.
        rootView.findViewById(poif_ly_chargingstation_databox).setVisibility(
                View.GONE);

        rootView.findViewById(poif_ly_preferredPartnerBox).setVisibility(
                View.GONE);
        rootView.findViewById(poif_ly_preferred_partner_box_title).setVisibility(
                View.GONE);


        rootView.findViewById(poif_ly_preferredPartnerBox).setVisibility(
                View.GONE);

        rootView.findViewById(poif_ly_contact_header).setVisibility(
                View.GONE);

        rootView.findViewById(poif_ly_avail).setVisibility(
                View.GONE);

        rootView.findViewById(poif_ly_adress).setVisibility(
                View.GONE);


        rootView.findViewById(poif_iconchooser).setVisibility(
                View.GONE);

        // favoriteButton is inherited and is hidden for bikes.
        favoriteButton.setVisibility(View.GONE);
    }




    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle extras) {
        // Any id other than 0 returns null, so only id 0 is valid with initLoader.
        CursorLoader c = null;
        switch (id) {
            case 0:
                L.log("bikeloader: " + extras.getLong("poi_orig"));
                // The conditions are origID equal to the passed id and type equal to the BIKE enum
                // name. "distance2current" is passed as the last argument of the AllPois query.
                c = j.c()
                        .a("origID", " = ", extras.getLong("poi_orig"))
                        .a("type", " = ", Poi.PoiType.BIKE.name())
                                .b(OperationLogTable.AllPois.contentUri, (String[]) null, "distance2current");
                break;

        }
        return c;
    }

    public void handleLoadResult(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case 0:
                // Only the first row is used. An empty cursor just logs a line, and the screen is
                // left as it was.
                if (data.getCount() > 0){
                    data.moveToFirst();
                    // The record is stored in poiRecord before populateFields runs, matching the
                    // assignment that populateFields makes itself.
                    poiRecord = AllPoiRecord.fromCursor(data);
                    populateFields(true,poiRecord);
                }else{
                    L.log("bikeloader: not found");
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Holds the Bikes row that was looked up when geocoding started, so the callback knows which
     * rows to update.
     */
    private class BikeGeoCodeListener implements OnGeoCoderListener {
        private final BikeRecord record;

        public BikeGeoCodeListener(BikeRecord record){

            this.record = record;
        }

        @Override
        public void onAddressEncoded(Address address) {
            // A null address, or one whose max address line index is below 0 (no lines), leaves
            // the database untouched.
            if (address != null && address.getMaxAddressLineIndex() >= 0){
                String strAddress="";
                // After each line is joined, any text equal to the URL, postal code, country name
                // or locality is removed from the running string. Those parts are stored in their
                // own columns, so street keeps only what remains.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++){
                    strAddress = AddressFormatter.join(strAddress, address.getAddressLine(i));
                    if (address.getUrl()!=null){
                        strAddress = strAddress.replace(address.getUrl(), "");
                    }
                    if (address.getPostalCode()!=null){
                        strAddress=strAddress.replace(address.getPostalCode(), "");
                    }
                    if (address.getCountryName()!=null){
                        strAddress=strAddress.replace(address.getCountryName(),"");
                    }
                    if (address.getLocality()!=null){
                        strAddress=strAddress.replace(address.getLocality(),"");
                    }
                }
                // Removing parts can leave " , " between empty pieces. Those sequences are
                // dropped, and trim removes any space left at the ends.
                strAddress = strAddress.replaceAll(" , ", "").trim();
                ContentValues fav = OperationLogTable.Bikes
                        .builder()
                        .setStreet(strAddress)
                        .setCity(address.getLocality())
                        .setPostalCode(address.getPostalCode())
                        .setCountry(address.getCountryName())
                        .build();

                // The update uses the same lat5, lon5, name and maxSlots conditions as addBikes.
                // Every bike row sharing those values gets the address, and the logged value is
                // the number returned by the update.
                int success = j.c()
                        .a("lat5", " = ", record.getLat5())
                        .a("lon5", " = ", record.getLon5())
                        .a("name", " = ", record.getName())
                        .a("maxSlots", " = ", record.getMaxSlots()).a(OperationLogTable.Bikes.contentUri,  fav);
                L.log("updated bikes :" + success);
                record.save();
            }
        }

        @Override
        public void onGeocodeSearched(Address address) {
            // not used here

        }

        @Override
        public void onFailure(Exception exception) {
            // geocoding failures are ignored

        }
    }



}
