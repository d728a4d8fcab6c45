/*
 * Dialog with checkboxes that switch the map's layers: range spider, charging stations, my places,
 * bike and destination. The hosting activity must implement MapLayerListener, or the casts throw
 * ClassCastException. Each checkbox starts from the activity's getter, and each change goes to the
 * matching setter straight away, so the OK button only dismisses. The "range_map_status" argument
 * can hide the range-spider row, and the bike row shows only where
 * FeatureConfig.isBikeLayerSupported allows it.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import de.torvatec.android.communicate.config.FeatureConfig;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;

public class McvMapLayerDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * The host activity holds every layer state; the dialog only reads and forwards it.
     */
    public interface MapLayerListener {
        void setRangeSpider(boolean isChecked);

        void setChargingStations(boolean isChecked);

        boolean getRangeSpider2();

        void setMyPlaces(boolean isChecked);

        boolean getChargingStations();

        void setBike(boolean isChecked);

        boolean getMyPlaces();

        /**
         * set the destination active in the map
         */
        void setDestination(boolean isChecked);

        /**
         * Check the bike status
         */
        boolean getBike();

        /**
         * Check the destination status
         */
        boolean getDestination();
    }

    /**
     * When false, the range-spider row is hidden. A missing "range_map_status" key gives true, but
     * with no arguments at all the field keeps its default of false.
     */
    private boolean rangeMapStatus;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and drops only the title.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // decides whether the range spider option is shown
        final Bundle args = getArguments();
        if (args != null) {
            rangeMapStatus = args.getBoolean("range_map_status", true);            
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.subhero_mobility_map_contextmenu, container);

        final CheckBox rangeSpiderCheck = (CheckBox) view.findViewById(ViewIds.toggle_rangespider);
        final CheckBox chargingStationsCheck = (CheckBox) view.findViewById(ViewIds.toggle_charging_stations);
        final CheckBox myPlacesCheck = (CheckBox) view.findViewById(ViewIds.toggle_my_places);
        // bike map layer setup
        final CheckBox bikeCheck = (CheckBox) view.findViewById(ViewIds.toggle_bike);
        // destination map layer setup
        final CheckBox destinationCheck = (CheckBox) view.findViewById(ViewIds.toggle_destination);

        if (!rangeMapStatus) {
            hideRangeSpider(view);
        }

        final Button okButton = (Button) view.findViewById(ViewIds.saveBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                McvMapLayerDialog.this.dismiss();
            }
        });

        // Load options from activity
        rangeSpiderCheck.setChecked(((MapLayerListener) getActivity()).getRangeSpider2());
        chargingStationsCheck.setChecked(((MapLayerListener) getActivity()).getChargingStations());
        myPlacesCheck.setChecked(((MapLayerListener) getActivity()).getMyPlaces());
        bikeCheck.setChecked(((MapLayerListener) getActivity()).getBike());
        destinationCheck.setChecked(((MapLayerListener) getActivity()).getDestination());

        // Listeners are attached only after the initial setChecked calls, so loading the states
        // does not call the activity's setters.
        rangeSpiderCheck.setOnCheckedChangeListener(this);
        chargingStationsCheck.setOnCheckedChangeListener(this);
        myPlacesCheck.setOnCheckedChangeListener(this);
        bikeCheck.setOnCheckedChangeListener(this);

        // be sure area supports bike layer
        bikeCheck.setVisibility(FeatureConfig.isBikeLayerSupported(getActivity()) ? View.VISIBLE : View.GONE);
        // The bike label follows the checkbox, so both appear or vanish together.
        view.findViewById(ViewIds.TextViewBike).setVisibility(bikeCheck.getVisibility());

        // Attached, like the others, only after the initial state is set.
        destinationCheck.setOnCheckedChangeListener(this);

        // The back key can close the dialog; layer changes have already gone to the activity.
        getDialog().setCancelable(true);

        return view;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final MapLayerListener activity = (MapLayerListener) getActivity();
        // Routes by view id to the matching setter; any other id is ignored.
        final int id = buttonView.getId();
        if (id == ViewIds.toggle_rangespider) {
            activity.setRangeSpider(isChecked);
        } else if (id == ViewIds.toggle_charging_stations) {
            activity.setChargingStations(isChecked);
        } else if (id == ViewIds.toggle_my_places) {
            activity.setMyPlaces(isChecked);
        } else if (id == ViewIds.toggle_bike) {
            activity.setBike(isChecked);
        } else if (id == ViewIds.toggle_destination) {
            activity.setDestination(isChecked);
        }
    }

    private void hideRangeSpider(final View view) {
        // A null view does nothing; the row and its border are hidden together.
        if (view != null) {
            final FrameLayout rangeSpiderLayout =  (FrameLayout) view.findViewById(ViewIds.toggle_rangespider_layout);
            final View rangeSpiderBorder =  view.findViewById(ViewIds.toggle_rangespider_border);
            rangeSpiderLayout.setVisibility(View.GONE);
            rangeSpiderBorder.setVisibility(View.GONE);
        }
    }
}
