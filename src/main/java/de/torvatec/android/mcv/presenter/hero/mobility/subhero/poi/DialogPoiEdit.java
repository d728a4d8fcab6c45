/*
 * Shows a dialog for editing one stored POI: its name and its type. The record is looked up from
 * the "poi_orig" id in the fragment arguments, and the name field is filled with the record's
 * name, or with its street when there is no name. The row of type icons acts as a single choice:
 * every icon sits at alpha 0.3, and the chosen one is raised to 1. Clicking an icon changes the
 * record's type only in memory. Nothing is written until the save button passes validation and
 * calls save(), after which the dialog closes.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import de.torvatec.android.communicate.sqlite.PoiRecord;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.Poi;

import java.util.ArrayList;

public class DialogPoiEdit extends DialogFragment {

    // poi type icons
    private ImageView friendIcon;
    private ImageView homeIcon;
    private ImageView workIcon;
    private ImageView schoolIcon;
    private ImageView restaurantIcon;
    private ImageView cultureIcon;
    private ImageView shoppingIcon;
    private ImageView undefinedIcon;

    /**
     * The list of poi type icons
     */
    private ArrayList<ImageView> iconViews;

    /**
     * The original poi record
     */
    PoiRecord poiRecord;

    /**
     * The input field for the poi name
     */
    EditText nameField;

    /**
     * The click listener to handle the poi image type click events
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

            // The clicked icon's tag is used as the type string. A tag that is not a String throws
            // a ClassCastException here. The new type stays in memory until the save button
            // persists the record.
            poiRecord.setType((String)view.getTag());
            // Every icon is dimmed first and then the clicked one is raised, so exactly one icon
            // looks selected after each click.
            resetIconAlpha();
            ((ImageView)view).setAlpha(1f);
        }
    };


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment choose its default theme, while STYLE_NO_TITLE removes the
        // dialog's title area.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(AppResources.layout.subhero_mobility_poi_edit_dialog, container);
        // The caller must supply arguments holding a long under "poi_orig". getArguments() is
        // dereferenced directly, and getLong gives 0 when the key is missing.
        long poiid = getArguments().getLong("poi_orig");
        poiRecord = PoiRecord.findById(poiid);

        nameField = (EditText)rootView.findViewById(AppResources.id.poid_poinamefield);

        // The id must resolve to a stored record, because poiRecord is dereferenced here with no
        // check.
        if (poiRecord.getName() != null) {
            nameField.setText(poiRecord.getName());

        } else {
            nameField.setText(poiRecord.getStreet());
        }

        Button saveButton = (Button)rootView.findViewById(AppResources.id.poid_saveEditChanges);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // TextUtils.isEmpty treats both null and zero-length text as empty. A name made
                // only of spaces passes this check and is saved.
                if (TextUtils.isEmpty(nameField.getText())) {
                    // warning for empty name field
                    nameField.setError(nameField.getContext()
                        .getString(AppResources.string.SID_CE_BMWIREMOTE_MOBILITY_LOCALSEARCH_BOOKMARKS_EDIT_VALIDATOR));

                } else {

                    // The text is stored as the destination name and then copied back into the
                    // name. After this step both fields hold the same string, for example "Office"
                    // and "Office".
                    poiRecord.setNameDestination(nameField.getText().toString());
                    poiRecord.setName(poiRecord.getNameDestination());
                    // Persists the name and also any type chosen through the icons earlier.
                    poiRecord.save();
                    Log.d("PoiDialog", "copy new destination = " + poiRecord.getNameDestination());
                    // The dialog closes only after a valid save. On an empty name it stays open
                    // and shows the error.
                    dismiss();
                }
            }
        });

        // A cancelable dialog can be closed with back or an outside tap. That path skips the save
        // handler, so edits and type clicks are not persisted.
        getDialog().setCancelable(true);

        // This must run before highlightPoiType. The highlight reads the icon fields assigned
        // here, and the resetIconAlpha inside bindIcons would undo any earlier highlight.
        bindIcons(rootView);

        // highlight the correct icon
        highlightPoiType(poiRecord);

        return rootView;

    }


    // bind clickListener of poi type icons
    private void bindIcons(final View rootView) {

        friendIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_friend);
        homeIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_home);
        workIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_work);
        schoolIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_school);
        restaurantIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_restaurant);
        cultureIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_culture);
        shoppingIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_shopping);
        undefinedIcon = (ImageView)rootView.findViewById(AppResources.id.poid_poi_icon_undefined);

        friendIcon.setOnClickListener(clickListener);
        homeIcon.setOnClickListener(clickListener);
        workIcon.setOnClickListener(clickListener);
        schoolIcon.setOnClickListener(clickListener);
        restaurantIcon.setOnClickListener(clickListener);
        cultureIcon.setOnClickListener(clickListener);
        shoppingIcon.setOnClickListener(clickListener);
        undefinedIcon.setOnClickListener(clickListener);

        // The list exists only so resetIconAlpha can dim all eight icons in one loop, so the order
        // of entries does not matter.
        iconViews = new ArrayList<ImageView>();
        iconViews.add(friendIcon);
        iconViews.add(homeIcon);
        iconViews.add(workIcon);
        iconViews.add(schoolIcon);
        iconViews.add(cultureIcon);
        iconViews.add(restaurantIcon);
        iconViews.add(shoppingIcon);
        iconViews.add(undefinedIcon);

        // All icons start dimmed, and highlightPoiType then raises the stored type.
        resetIconAlpha();
    }


    /**
     * Requires bindIcons to have run already, because iconViews is null until then.
     */
    final void resetIconAlpha() {

        for (ImageView imageView : iconViews) {

            imageView.setAlpha(0.3f);
        }
    }


    /**
     * Compares the stored type string with PoiType enum names. For example, "WORK" raises
     * workIcon, while an unknown string or a null type raises undefinedIcon. A null record leaves
     * every icon dimmed.
     */
    private void highlightPoiType(final PoiRecord poiRecordF) {

        if (poiRecordF != null) {
            if (poiRecordF.getType() != null) {
                if (poiRecordF.getType().equals(Poi.PoiType.FRIEND.name())) {
                    friendIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.WORK.name())) {
                    workIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.HOME.name())) {
                    homeIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.CULTURE.name())) {
                    cultureIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.RESTAURANT.name())) {
                    restaurantIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.SCHOOL.name())) {
                    schoolIcon.setAlpha(1f);
                } else if (poiRecordF.getType().equals(Poi.PoiType.SHOPPING.name())) {
                    shoppingIcon.setAlpha(1f);
                } else {
                    undefinedIcon.setAlpha(1f);
                }
            } else {
                undefinedIcon.setAlpha(1f);
            }
        }
    }

}
