/*
 * Shows the detail screen for one POI picked in local search. onCreateView starts loader 0 when
 * the arguments carry poi_orig, and passes poi_orig and poi_type on as loader extras.
 * onCreateLoader builds a CursorLoader over the AllPois content URI from those extras.
 * onLoadFinished hands the cursor to handleLoadResult, which builds an AllPoiRecord from the first
 * row and calls populateFields. populateFields clears both row containers, lets the base class
 * fill its part, then calls showPoiDetails to add the phone and website action rows, the edit
 * button and the dealer note.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.localsearch;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.robotoworks.mechanoid.db.j;

import de.torvatec.android.communicate.common.PoiHelper;
import de.torvatec.android.communicate.sqlite.AllPoiRecord;
import de.torvatec.android.communicate.sqlite.OperationLogTable;
import de.torvatec.android.communicate.sqlite.PoiPhoneNumberRecord;
import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.FragmentDetailAbstract;

public class FragmentLocalSearchDetail extends FragmentDetailAbstract implements
        LoaderManager.LoaderCallbacks {
    
    /**
     * Android re-creates fragments through a public no-argument constructor, so input must arrive
     * through getArguments rather than constructor parameters.
     */
    public FragmentLocalSearchDetail() {}
    
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is needed because the callbacks interface is used raw; the only loader this
        // class creates is a CursorLoader.
        handleLoadResult(loader, ((android.database.Cursor) data));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        // rootView must be set before the load finishes, because populateFields and the row
        // helpers look up their containers in it.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        super.onCreate(savedInstanceState);
        
        // Without arguments, or without poi_orig, no loader is started and no POI data is filled
        // in.
        if (getArguments() != null) {
            // Query data for selected POI
            
            if (getArguments().containsKey("poi_orig")) {
                // onCreateLoader reads both keys from this bundle, and a missing poi_type is
                // stored as null.
                Bundle extras = new Bundle();
                extras.putLong("poi_orig", getArguments().getLong("poi_orig"));
                extras.putString("poi_type", getArguments().getString(
                        "poi_type"));
                // initLoader reuses an existing loader with id 0 across configuration changes
                // instead of creating a new one, and still delivers its last result.
                getLoaderManager().initLoader(0,
                        extras, this);
            }
        }
        
        return rootView;
    }
    
    @Override
    protected void registerAllListeners() {}
    
    /**
     * Gives the row a pressable background and starts an activity for the given intent action and
     * data URI; if no activity matches, startActivity throws ActivityNotFoundException.
     */
    private void bindActionItem(View rowView, final String action,
            final String actionData) {
        rowView.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(action);
                intent.setData(Uri.parse(actionData));
                startActivity(intent);
            }
        });
    }
    
    /**
     * Opens ActivityAdditionalInfo with the title passed as a string resource id and the full
     * value. It replaces any click listener set on the row earlier.
     */
    private void bindAdditionalInfoItem(View rowView, final String value) {
        rowView.setBackgroundResource(AppResources.DrawableIds.bg_subhero_setting_item);
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FragmentLocalSearchDetail.this
                        .getActivity(),
                        ActivityAdditionalInfo.class);
                intent.putExtra(ActivityAdditionalInfo.KEY_TITLE,
                        AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_ADDITIONAL_INFO);
                intent.putExtra(ActivityAdditionalInfo.KEY_VALUE, value);
                startActivity(intent);
            }
        });
    }
    
    /**
     * Appends a title/value row to the detail box for SECTION_DETAIL, or to the action box for any
     * other section. An infoMultiplier above 1 switches the value to smaller multi-line text, and
     * a non-empty action makes the row clickable. value and action must not be null.
     */
    private void addDetailRow(String title, String value, int infoMultiplier,
            String action, String actionData, Section section) {
        // Only spaces and newlines are stripped, so a value made of just those adds no row, while
        // one containing tabs still does.
        if (value.replaceAll("\n", "").replaceAll(" ", "").length() > 0) {
            View rowView = null;
            LinearLayout container = null;
            if (section == Section.SECTION_DETAIL) {
                container = (LinearLayout) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
                rowView = getActivity().getLayoutInflater().inflate(
                        AppResources.LayoutIds.subhero_mobility_poi_detailscreen_listitem,
                        container, false);
            }
            else {
                container = (LinearLayout) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
                rowView = getActivity().getLayoutInflater().inflate(
                            AppResources.LayoutIds.subhero_mobility_poi_detailscreen_actionlistitem,
                            container, false);
            }
            
            TextView titleView = (TextView) rowView.findViewById(AppResources.ViewIds.name_label);
            titleView.setText(title);
            TextView infoView = (TextView) rowView.findViewById(AppResources.ViewIds.info_label);
            // Both widths are measured with the title label's paint.
            float measuredTitleWidth = titleView.getPaint().measureText(title);
            float measuredValueWidth = titleView.getPaint().measureText(value);
            // Example: in a container measured at 400 px, a 150 px title and a 250 px value sum to
            // 400, which is above the 380 px limit, so the value moves to the extend line. Before
            // layout the measured width is 0, so any non-empty text takes this branch.
            if (section == Section.SECTION_DETAIL
                    && infoMultiplier <= 2
                    && (measuredValueWidth + measuredTitleWidth > 0.95 * container.getMeasuredWidth())) {
                // put longer value into a second line artificially
                TextView infoExtendView = (TextView) rowView.findViewById(AppResources.ViewIds.info_label_extend);
                infoExtendView.setText(value);
                infoExtendView.setTextSize(12.0F);
                infoExtendView.setSingleLine(false);
                infoExtendView.setVisibility(View.VISIBLE);
                // simulate invisible content of "infoView" so that starting
                // position of the second line does not change
                infoView.setVisibility(View.INVISIBLE);
            }
            else {
                infoView.setText(value);
            }
            
            // smaller multi-line text for longer values
            if (infoMultiplier > 1) {
                // This also runs when the value went to the extend line, in which case it changes
                // the now invisible infoView.
                infoView.setTextSize(12.0F);
                infoView.setSingleLine(false);
            }
            
            // The ACTION_ADDITIONAL_INFO_PAGE check below runs after this and replaces the
            // listener bound here.
            if (action.length() != 0) {
                infoView.setTypeface(Typeface.DEFAULT_BOLD);
                bindActionItem(rowView, action, actionData);
            }
            
            // The comparison ignores case; for this action the inline value is cleared and the
            // full text appears only on the additional info page.
            if (action.equalsIgnoreCase("ACTION_ADDITIONAL_INFO_PAGE")) {
                infoView.setText("");
                bindAdditionalInfoItem(rowView, value);
            }
            
            container.addView(rowView);
        }
    }
    
    /**
     * Adds a row to the detail box showing only the given string resource in the name label,
     * without the blank check or width logic of addDetailRow.
     */
    private void addNoteRow(int textId) {
        LinearLayout container = (LinearLayout) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
        View rowView = getActivity().getLayoutInflater().inflate(
                AppResources.LayoutIds.subhero_mobility_poi_detailscreen_listitem,
                container, false);
        
        TextView textView = (TextView) rowView.findViewById(AppResources.ViewIds.name_label);
        textView.setText(textId);
        container.addView(rowView);
    }
    
    /**
     * First hides the icon chooser, the partner boxes and the detail box, then adds action rows
     * and decides detail-box visibility from its child count. For dealers, the box is made visible
     * again afterwards and a note row is appended, even when it holds no other rows.
     */
    private void showPoiDetails(final PoiRecord poi) {
        
        String destination = "";
        
        rootView.findViewById(AppResources.ViewIds.poif_iconchooser).setVisibility(View.GONE);
        rootView.findViewById(AppResources.ViewIds.poif_ly_preferred_partner_box_title).setVisibility(View.GONE);
        rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox).setVisibility(View.GONE);
        rootView.findViewById(AppResources.ViewIds.poif_ly_preferredPartnerBox).setVisibility(View.GONE);
        
        // Only favorites show the button, though the listener is attached either way.
        editButton.setVisibility(poi.getFavorite() ? View.VISIBLE : View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        getActivity(),
                        ActivityPoiEdit.class);
                // The id goes as a string, together with the current name and KEY_IS_NEW set to
                // false.
                intent.putExtra(AllPoiTable.KEY_POI_KEY, String.valueOf(poi.getId()));
                intent.putExtra(ActivityPoiEdit.KEY_ORIG_NAME,
                        poi.getName());
                intent.putExtra(ActivityPoiEdit.KEY_IS_NEW, false);
                startActivity(intent);
            }
        });
        
        PoiPhoneNumberRecord record = j.c().a("poiId",
                " = ", poi.getId())
                .b(OperationLogTable.PoiPhoneNumbers.CONTENT_URI);
        // A number equal to the literal n/a is skipped; an empty number passes here, but
        // addDetailRow then drops it as blank.
        if (record != null && record.getNumber() != null
                && record.getNumber().length() >= 0
                && !record.getNumber().equals("n/a")) {
            addDetailRow(
                    getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_PHONE),
                    record.getNumber(), 1,
                    Intent.ACTION_VIEW,
                    "tel:" + record.getNumber(),
                    Section.SECTION_ADDRESS);
        }
        
        if (poi.getWebsite() != null && poi.getWebsite().length() >= 0
                && !poi.getWebsite().equals("n/a")) {
            
            destination = (poi.getWebsite().contains("http://") || poi.getWebsite().contains("https://")) ? poi
                    .getWebsite() : "http://" + poi.getWebsite();
            addDetailRow(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_CHARGINGSTATION_URL),
                    poi.getWebsite(), 1, Intent.ACTION_VIEW,
                    destination,
                    Section.SECTION_ADDRESS);
        }
        
        // no data - no information box!
        ViewGroup databox = (ViewGroup) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
        // With more than one child, only the section title box is shown (0 is View.VISIBLE) and
        // the databox stays hidden from above; with one child or none, it is set to GONE again.
        if (databox.getChildCount() > 1) {
            rootView.findViewById(AppResources.ViewIds.poif_ly_details_section_title_box).setVisibility(
                    0);
        }
        else {
            databox.setVisibility(View.GONE);
        }
        
        // show note
        if (poi.getLocalSearchId() == PoiHelper.TypePoi.DEALER.getValue()) {
            // set visible the databox
            rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox).setVisibility(
                    0);
            // add a row
            addNoteRow(AppResources.StringIds.SID_CE_BMWIREMOTE_SETTINGS_DEALER_NOTE);
        }
        
    }
    
    @Override
    protected void unregisterAllListeners() {
    
    }
    
    @Override
    protected void populateFields(boolean dirty, AllPoiRecord poi) {
        // Stored first so that showPoiDetails can find the PoiRecord by this record's id.
        poiRecord = poi;
        
        LinearLayout outerLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_databox);
        // Clearing both boxes keeps repeated loads from stacking duplicate rows.
        outerLayout.removeAllViews();
        LinearLayout actionLayout = (LinearLayout) rootView.findViewById(AppResources.ViewIds.poif_ly_chargingstation_actionbox);
        actionLayout.removeAllViews();
        
        super.populateFields(dirty, poi);
        
        // The phone and website come from the PoiRecord found by the record id, not from the
        // cursor row.
        showPoiDetails(PoiRecord.findById(poiRecord.getRecordId()));
        
    }
    
    @Override
    public Loader<Cursor> onCreateLoader(int cursorLoaderId, Bundle args) {
        j qb = null;
        android.support.v4.content.CursorLoader loader = null;
        
        // Only id 0 is handled; any other id returns a null loader.
        switch (cursorLoaderId) {
            case 0: // load selected POI from DB
                qb = j.c();
                // poi_orig and poi_type come from the extras bundled in onCreateView, paired with
                // the origID and type column names.
                qb = qb.a("origID", " = ",
                        args.getLong("poi_orig"));
                qb = qb.a("type", " = ",
                        args.getString("poi_type"));
                loader = qb
                        .b(
                                OperationLogTable.AllPois.CONTENT_URI,
                                (String[]) null,
                                "distance2current");
                break;
        }
        return loader;
    }
    
    public void handleLoadResult(Loader<Cursor> loader, Cursor cursor) {
        switch (loader.getId()) {
            case 0: // display selected data
                // An empty cursor leaves the screen unchanged, and with several matches only the
                // first row is shown.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    poiRecord = AllPoiRecord.fromCursor(cursor);
                    // A null type is filled with the name before the record is displayed.
                    if (poiRecord.getType() == null) {
                        poiRecord.setType(poiRecord.getName());
                    }
                    // The record is passed with dirty set to true.
                    populateFields(true, poiRecord);
                }
                break;
        }
        
    }
    
    @Override
    public void onLoaderReset(Loader loader) {}
    
}
