/*
 * Lays out the map's four image buttons in a row and passes their clicks to one
 * MapButtonsListener. The constructor inflates the buttons into this layout, sets horizontal
 * orientation and attaches one click listener per button. The setters then switch the map-type
 * icon, show or hide buttons, and enable or disable the position and range spider buttons through
 * ViewAnimations.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;

public class MapButtonsOverlay extends LinearLayout {

    ImageView userPositionButton;
    ImageView mapTypeButton;
    /**
     * Package-visible so the nested click listeners can read it when a click happens; while it is
     * null, clicks are dropped.
     */
    MapButtonsListener listener;
    private final ImageView vehiclePositionButton;
    private final ImageView rangeSpiderButton;

    public MapButtonsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, the inflated buttons become direct children of this
        // layout, so the findViewById calls below find them.
        inflater.inflate(AppResources.LayoutIds.layout_map_buttons_overlay, this, true);
        userPositionButton = (ImageView) findViewById(AppResources.ViewIds.map_user_position_btn);
        vehiclePositionButton = (ImageView) findViewById(AppResources.ViewIds.map_vehicle_position_btn);
        rangeSpiderButton = (ImageView) findViewById(AppResources.ViewIds.map_rangespider_btn);
        mapTypeButton = (ImageView) findViewById(AppResources.ViewIds.map_maptype_btn);
        setHorizontalOrientation();
        bindClickListeners();
    }

    /**
     * Needs a non-null value, because unboxing null throws; true shows the hybrid icon and false
     * the standard one.
     */
    public void setMapTypeHybrid(Boolean switcher) {
        if (switcher) {
            mapTypeButton.setBackgroundResource(AppResources.DrawableIds.ic_subhero_mobility_map_type_hybrid);
        } else {
            mapTypeButton.setBackgroundResource(AppResources.DrawableIds.ic_subhero_mobility_map_type_standard);
        }
    }

    public void setMapTypeChangeEnable(Boolean enabled) {
        // GONE takes the button out of the row, so the remaining buttons close up.
        mapTypeButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setMyPositionEnabled(Boolean enabled) {
        if (enabled) {
            ViewAnimations.enable(new ImageView[]{userPositionButton});
        } else {
            ViewAnimations.disable(new ImageView[]{userPositionButton});
        }
    }

    public void setVehiclePositionEnabled(Boolean enabled) {
        if (enabled) {
            ViewAnimations.enable(new ImageView[]{vehiclePositionButton});
        } else {
            ViewAnimations.disable(new ImageView[]{vehiclePositionButton});
        }
    }

    /**
     * Forces the button visible first, so enabling or disabling it also undoes an earlier
     * setRangeSpiderVisibility(GONE).
     */
    public void setRangeSpiderEnabled(Boolean enabled) {
        rangeSpiderButton.setVisibility(VISIBLE);
        if (enabled) {
            ViewAnimations.enable(new ImageView[]{rangeSpiderButton});
        } else {
            ViewAnimations.disable(new ImageView[]{rangeSpiderButton});
        }
    }

    public void setRangeSpiderVisibility(int visibility) {
        rangeSpiderButton.setVisibility(visibility);
    }

    private void setHorizontalOrientation() {
        this.setOrientation(HORIZONTAL);
    }

    private void bindClickListeners() {
        userPositionButton.setOnClickListener(new UserPositionClickListener(this));
        mapTypeButton.setOnClickListener(new MapTypeClickListener(this));
        vehiclePositionButton.setOnClickListener(new VehiclePositionClickListener(this));
        rangeSpiderButton.setOnClickListener(new RangeSpiderClickListener(this));
    }

    /**
     * Can be set or replaced at any time, because the click listeners read the field on every
     * click rather than copying it.
     */
    public void setListener(MapButtonsListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per button, called from that button's click listener.
     */
    public interface MapButtonsListener {
        void onUserPositionClicked();

        void onMapTypeClicked();

        void onVehiclePositionClicked();

        void onRangeSpiderClicked();
    }


    // the click listeners of the four buttons hand the click on to the listener set by the map

    private static class UserPositionClickListener implements OnClickListener {
        private final MapButtonsOverlay overlay;

        UserPositionClickListener(MapButtonsOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(android.view.View v) {
            // Checked on every click because the listener may not be set yet.
            if (overlay.listener != null) {
                overlay.listener.onUserPositionClicked();
            }
        }
    }

    /**
     * Same pattern for the map-type button: holds the overlay and forwards the click only when a
     * listener is set.
     */
    private static class MapTypeClickListener implements OnClickListener {
        private final MapButtonsOverlay overlay;

        MapTypeClickListener(MapButtonsOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(android.view.View v) {
            if (overlay.listener != null) {
                overlay.listener.onMapTypeClicked();
            }
        }
    }

    private static class VehiclePositionClickListener implements OnClickListener {
        private final MapButtonsOverlay overlay;

        VehiclePositionClickListener(MapButtonsOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(android.view.View v) {
            if (overlay.listener != null) {
                overlay.listener.onVehiclePositionClicked();
            }
        }
    }

    private static class RangeSpiderClickListener implements OnClickListener {
        private final MapButtonsOverlay overlay;

        RangeSpiderClickListener(MapButtonsOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onClick(android.view.View v) {
            if (overlay.listener != null) {
                overlay.listener.onRangeSpiderClicked();
            }
        }
    }
}
