/*
 * Shows the selected vehicle's charging and range state: the battery and fuel ovals, the remaining
 * range, a plug icon with a pulsing highlight and a charging-state popup, and either the next
 * departure timer or the expected end of charging. Status and charging profile data arrive through
 * the listener callbacks onReceivedVehicleStatus and onReceivedChargingProfile, or through
 * updateVehicleStatus from the hero screen, and are cached in vehicleStatus and chargingProfile.
 * RefreshTimer periodically re-requests both. CountdownTimer counts elapsedMinutes and posts ticks
 * through a main-looper Handler that redraws the end-of-charge time. resolveChargingState must run
 * for a status before updateChargingTime, because it sets the shared chargingInactive flag that
 * updateChargingTime branches on.
 */
package de.torvatec.android.mcv.presenter.hero.status;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.Constants;
import de.torvatec.android.mcv.util.TickTimer;
import de.torvatec.android.mcv.presenter.McvBaseSupportFragment;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.mcv.presenter.hero.HeroDataManager;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.TimerFormatter;
import de.torvatec.android.mcv.presenter.hero.status.view.BatteryTextView;
import de.torvatec.android.mcv.presenter.hero.status.view.OvalBatteryView;
import de.torvatec.android.mcv.presenter.hero.status.view.OvalFuelView;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener for the timer layout and the range layout only; the hero image,
 * battery and plug icon get their own static listener classes.
 */
public class StatusFragment extends McvBaseSupportFragment implements View.OnClickListener {

    /**
     * Charging state code last drawn by updatePluggedStatus. It starts at 0, which
     * resolveChargingState never returns, so the first drawn state always counts as a change.
     */
    private int lastState;
    private TextView rangeSubtitleView;
    private OvalBatteryView batteryView;
    private BatteryTextView batteryTextView;
    private OvalFuelView fuelView;
    private ImageView rangeIcon;
    private ImageView pluggedStatusHighlight;
    private ImageView timerIcon;
    private View rootView;
    private ImageView pluggedStatusView;
    /**
     * Set by resolveChargingState for each resolved status. When true, updateChargingTime stops
     * showing the end-of-charge time and switches back to the departure timer.
     */
    private boolean chargingInactive = false;
    private TextView remainingRangeView;

    /** Can be electric range or fuel range based on user selection. */
    private boolean rexRangeSelected = false;
    /**
     * True shows the departure timer; false shows the expected end of charging. toggleTimerEnabled
     * lets it become false only while isChargingActive holds.
     */
    private boolean timerEnabled = true;
    /**
     * Stays BEV until onSetSelectedVehicle derives it from the vehicle's drivetrain. It decides
     * whether a fuel range exists (see hasFuelRange).
     */
    private ViewConfiguration viewConfiguration = ViewConfiguration.BEV;
    private TextView departureTimeView;
    private TextView welcomeMessageView;

    /** Unit label for the range. */
    private TextView milesLabel;

    /** Number of minutes that have elapsed since the vehicle status was received. */
    private int elapsedMinutes = 0;

    /**
     * Periodic poll: each tick asks for a fresh vehicle status and charging profile. The answers
     * come back through onReceivedVehicleStatus and onReceivedChargingProfile, not through this
     * class. The period value is passed to TickTimer unchanged.
     */
    class RefreshTimer extends TickTimer {

        public RefreshTimer(int f) {
            super(f);
        }

        @Override
        protected void tick() {
            getVehicleStatusCommunication().requestVehicleStatus();
            getChargingProfileCommunication().requestChargingProfile(true);
        }

    }

    private RefreshTimer refreshTimer;

    /**
     * Counts down the charging time. Each tick advances elapsedMinutes in tickCountdown, then
     * posts a message so that updateChargingTime runs on the main looper through
     * ChargingTimeHandler.
     */
    class CountdownTimer extends TickTimer {

        public CountdownTimer(int f) {
            super(f);
        }

        @Override
        protected void tick() {
            // Must run before sendTick so that the posted redraw sees the updated elapsed count,
            // or the stopped timer and reset count.
            tickCountdown();
            sendTick(1);
        }
    }

    private CountdownTimer countdownTimer;
    /**
     * AM/PM marker taken from the last formatted time, or "" for 24-hour text. updateChargingTime
     * reapplies it to the ampm view.
     */
    private String amPmSuffix;

    /**
     * The most recently built popup. showStatusPopup replaces it on every call, and
     * dismissStatusPopup closes it only while it is showing.
     */
    PopupWindow statusPopup;

    /**
     * First five characters of the shown departure time, or "--:--". It stays null until a timer
     * has been displayed, and isChargingActive needs it to be non-null.
     */
    private String departureTime;

    /**
     * String that contains the formatted end of charging time. Set by {@link #updateChargingTime()}.
     */
    private String formattedTime;

    /**
     * Popup text chosen by resolveChargingState. It is read by showStatusPopup when the popup is
     * built.
     */
    private String chargingStatusText;

    private TextView ampmView;
    /**
     * Pulse queue driving the plug highlight. It is null while no pulse runs; updatePluggedStatus
     * cancels it and clears it when the state changes.
     */
    private AnimationQueue pluggedAnimation;
    /**
     * Upper-cased days label shown together with departureTime.
     */
    private String departureLabel;

    /**
     * The handler to send ticks to the UI thread.
     */
    private final Handler handler = new ChargingTimeHandler(this);

    /**
     * Layout variant for the drivetrain. REX and PHEV have a fuel range in addition to the
     * electric range; BEV does not.
     */
    private enum ViewConfiguration {
        BEV, REX, PHEV;

        /**
         * Fetches the view configuration constant for the given drivetrain.
         * 
         * @param drivetrain the drivetrain
         * @return the view configuration. <code>BEV</code> as fallback if the given drivetrain is
         *         <code>null</code>
         */
        public static ViewConfiguration getConfigurationForDrivetrain(
                VehicleList.Vehicle.Drivetrain drivetrain) {
            final ViewConfiguration result;
            if (drivetrain == null) {
                result = BEV;
            } else {
                // Only BEV_REX and PHEV get their own constant. Every other drivetrain value, like
                // a null one, falls back to BEV.
                switch (drivetrain) {
                    case BEV_REX:
                        result = REX;
                        break;
                    case PHEV:
                        result = PHEV;
                        break;
                    default:
                        result = BEV;
                        break;
                }
            }
            return result;
        }
    }

    private VehicleList.Vehicle selectedVehicle;

    /**
     * Last non-null status received, or the one stored by updateVehicleStatus before the views
     * exist. It is cleared to null when another vehicle is selected.
     */
    private VehicleStatus vehicleStatus;
    private ChargingProfileData.ChargingProfile chargingProfile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing null always zeroes elapsedMinutes, so a new instance starts its countdown from
        // the full remaining time.
        resetElapsedIfChanged(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so this refreshes the vehicle from the data manager.
        // updateViews then redraws the range from any status cached while the page had no views.
        if (getDataManager() != null) {
            this.selectedVehicle = getDataManager().getSelectedVehicle();
        }
        updateViews();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is bound here. Methods that use them without a null check, such as
        // updateViews and updatePluggedStatus, need this to have run first.
        rootView = inflater.inflate(AppResources.LayoutIds.hero_status_fragment, container, false);

        batteryView = (OvalBatteryView) rootView.findViewById(AppResources.ViewIds.ovalBatteryView);
        fuelView = (OvalFuelView) rootView.findViewById(AppResources.ViewIds.ovalFuelView);
        batteryTextView = (BatteryTextView) rootView.findViewById(AppResources.ViewIds.batteryPercentageView);
        pluggedStatusView = (ImageView) rootView.findViewById(AppResources.ViewIds.plugged_status);
        pluggedStatusHighlight = (ImageView) rootView.findViewById(AppResources.ViewIds.plugged_status_highlight);

        // Cleared so that a popup opened before any status has been resolved shows no text.
        chargingStatusText = "";

        // onResume has not run yet for a fresh fragment, so the vehicle is fetched here. The fuel
        // oval can then be set up for the I12 body type.
        if (selectedVehicle == null && getDataManager() != null) {
            selectedVehicle = getDataManager().getSelectedVehicle();
        }
        fuelView.setIsBodyTypeI12(VehicleChecks.isBodyTypeI12(selectedVehicle));

        batteryView.setOnClickListener(new BatteryClickListener(this));
        rootView.findViewById(AppResources.ViewIds.statusHeroMainElement).setOnClickListener(
                new HeroImageClickListener(this));
        rootView.findViewById(AppResources.ViewIds.plugged_status)
                .setOnClickListener(new PluggedStatusClickListener(this));

        rangeIcon = (ImageView) rootView
                .findViewById(AppResources.ViewIds.rangeIcon);
        departureTimeView = (TextView) rootView.findViewById(AppResources.ViewIds.departure_time);
        welcomeMessageView = (TextView) rootView.findViewById(AppResources.ViewIds.welcome_message);
        // The layout's own text is upper-cased so that it matches the upper-cased labels written
        // later by setWelcomeMessage.
        welcomeMessageView.setText(welcomeMessageView.getText().toString().toUpperCase());

        remainingRangeView = (TextView) rootView.findViewById(AppResources.ViewIds.status_remainingRange);
        milesLabel = (TextView) rootView.findViewById(AppResources.ViewIds.milekm);
        rangeSubtitleView = (TextView) rootView.findViewById(AppResources.ViewIds.rangeSubtitle);

        // Taps switch between departure timer and end-of-charge time in onClick. The click sound
        // starts off and updateSoundEffects turns it on only while charging is active.
        rootView.findViewById(AppResources.ViewIds.timerLayout).setOnClickListener(this);
        rootView.findViewById(AppResources.ViewIds.timerLayout).setSoundEffectsEnabled(false);

        // Taps switch between electric and fuel range in onClick.
        rootView.findViewById(AppResources.ViewIds.RangeRemainingLayout).setOnClickListener(this);
        ampmView = (TextView) rootView.findViewById(AppResources.ViewIds.ampm);

        timerIcon = (ImageView) rootView.findViewById(AppResources.ViewIds.ic_timer);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registers for charging profile callbacks for the visible period; onStop removes the
        // registration again.
        HeroDataManager.getInstance().reset();
        getChargingProfileCommunication().addListener(this);

        // Both timers are created once per fragment and reused across start/stop cycles. Only the
        // refresh timer starts here; the countdown is started by updateChargingTime.
        if (refreshTimer == null) {
            refreshTimer = new RefreshTimer(180);
        }

        refreshTimer.start(false);

        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer(60);
        }
        AppSettings.logLifecycle("StatusFragment onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart: unregisters the profile listener and halts polling.
        getChargingProfileCommunication().removeListener(this);
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        AppSettings.logLifecycle("StatusFragment onStop");
    }

    @Override
    public void onSetSelectedVehicle(VehicleList.Vehicle vehicle, boolean b) {
        // Switching vehicles resets every shown value to a placeholder and drops the cached
        // status, so nothing of the previous car remains while the new status is requested.
        this.selectedVehicle = vehicle;
        // let's reset vehicle status.
        setBatteryAndFuelLevels(0, 0, false);
        setDepartureTimeText("--:--");
        remainingRangeView.setText("--");
        rexRangeSelected = false;
        vehicleStatus = null;
        getVehicleStatusCommunication().requestVehicleStatus();

        // Runs while vehicleStatus is null, so the range reads "--". It also runs before
        // viewConfiguration is recomputed, so the new layout is drawn by updateRangeLayout below.
        updateViews();

        viewConfiguration = vehicle == null ? ViewConfiguration.BEV // default
                : ViewConfiguration.getConfigurationForDrivetrain(vehicle.getDriveTrain());

        updateRangeLayout();
        // Set after the reset above, so a PHEV starts with the fuel range selected, while REX and
        // BEV start with the electric range.
        if (viewConfiguration == ViewConfiguration.PHEV) {
            rexRangeSelected = true;
        }
        updateHeroImage(vehicle);
        L.debug("status fragment","memory info ---- onSetSelectedVehicle, view config is" + viewConfiguration.name());
    }

    /**
     * A null vehicle or a missing image view leaves the current picture as it is.
     */
    private void updateHeroImage(final VehicleList.Vehicle vehicle) {
        final ImageView heroImage = (ImageView) rootView.findViewById(AppResources.ViewIds.statusHeroMainElement);
        if (vehicle != null && heroImage != null) {
            final int heroResourceId = VehicleChecks.getHeroImageResource(vehicle);
            heroImage.setImageResource(heroResourceId);
            heroImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Based on the view configuration, sets up layout elements (e.g. the oval fuel view).
     */
    public void updateRangeLayout() {
        // Does nothing before onCreateView. With a fuel range only the fuel oval is shown; the
        // subtitle and icon are then left to updateRangeDisplay. Without one, the electric label
        // and icon are set here, and INVISIBLE hides the oval while keeping its layout space.
        if (rootView != null) {
            batteryView.setRexEnabled(hasFuelRange());
            if (hasFuelRange()) {
                fuelView.setVisibility(View.VISIBLE);
            } else {
                rangeSubtitleView.setText(getString(
                        AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_LABEL_RANGE).toUpperCase());
                rangeIcon.setImageResource(AppResources.DrawableIds.ic_hero_status_range);
                fuelView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void dismissStatusPopup() {
        if (statusPopup != null && statusPopup.isShowing()) {
            statusPopup.dismiss();
        }
    }

    @SuppressWarnings("deprecation")
    final void showStatusPopup() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AppResources.LayoutIds.subhero_status_popup, null, false);

        statusPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final TextView charginStatusLabel = (TextView) layout.findViewById(AppResources.ViewIds.chargingStatus_label);

        charginStatusLabel.setText(chargingStatusText);
        // This recomputes the charging state from vehicleStatus, which rewrites chargingStatusText
        // and chargingInactive with the same values for an unchanged status. The label has already
        // received its text.
        updatePopupBackground(charginStatusLabel);

        // The empty drawable gives the popup a non-null background, which PopupWindow uses
        // together with setOutsideTouchable so that a touch outside closes it.
        statusPopup.setBackgroundDrawable(new BitmapDrawable());
        statusPopup.setOutsideTouchable(true);

        // Places the popup's top edge 55 dp above the plug icon's top on screen, 2 px from the
        // left. If the icon reports y <= 0, for example before it has been laid out, a fixed
        // position near the vertical centre is used instead.
        int[] location = new int[2];
        pluggedStatusView.getLocationOnScreen(location);
        int y = location[1];
        if (y > 0) {
            final int iconHeight = ViewAnimations.dpToPx(getActivity(),
                    55.0F);
            statusPopup.showAtLocation(pluggedStatusView, Gravity.TOP | Gravity.LEFT, 2,
                    y - iconHeight);
        } else {
            statusPopup.showAtLocation(pluggedStatusView, Gravity.CENTER | Gravity.LEFT, 2, 180);
        }

        // Any touch inside the popup closes it as well; see PopupTouchListener.
        layout.setOnTouchListener(new PopupTouchListener(this));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("tab", "ourAwesomeFragmentsTab");
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    /**
     * Sets the percentages for the battery/fuel levels and whether a warning needs to be visualized.
     * 
     * @param status the vehicle status
     * @param isReRexAvailable <code>true</code> if a REX fuel level is to be correctly visualized
     */
    public void updateLevels(VehicleStatus status, boolean isReRexAvailable) {
        // Percentages run from 0 to 100, and the fuel ratio is scaled by this value.
        final float maxBattery = 100.0f;

        if (status == null) {
            return;
        }

        // handle battery range state
        final boolean isWarning = isRangeWarning();

        // handle fuel range state
        if (isReRexAvailable) {
            // get max fuel of the Vehicle's drivetrain;
            float maxFuel = status.getMaxFuel() == -1 ? 8 : status
                    .getMaxFuel();
            // -1 is passed on when no branch below applies, for example with a maximum of 0 and
            // remaining 0. setBatteryAndFuelLevels then leaves the fuel oval unchanged.
            float fuelPercentage = -1;

            // let's be sure to keep the content consistent
            if (status != null && maxFuel > 0 && status.getRemainingFuel() <= maxFuel) {
                fuelPercentage = (status.getRemainingFuel() / maxFuel) * maxBattery;
            } else if (status.getRemainingFuel() > maxFuel) { // false data
                L.gearDebug("Inconstistent data: Remaining fuel larger than maxFuel. Assuming 100% fuel level.");
                fuelPercentage = maxBattery;
            }
            setBatteryAndFuelLevels(fuelPercentage, status.getChargingLevelHv(),
                    isWarning);
        } else {
            // The only call shown passes true. This branch shows an empty fuel level and a battery
            // value of -1.
            setBatteryAndFuelLevels(0, -1, isWarning);
        }
    }

    /**
     * Sets the correct and associated battery and fuel levels for the given vehicle type and drivetrain.
     * 
     * @param fuelPercentage the fuel level in percentage
     * @param batteryPercentage the battery level from 0 to 100
     * @param isWarning <code>true</code> if a warning is to be visualized correctly
     */
    private void setBatteryAndFuelLevels(float fuelPercentage, int batteryPercentage,
            boolean isWarning) {
        // batteryTextView is updated together with batteryView and is assumed bound whenever
        // batteryView is.
        if (batteryView != null) {
            batteryView.setPercentage(batteryPercentage, isWarning);

            batteryTextView.setPercentage(batteryPercentage);
        }
        if (fuelView != null) {
            // -1 means the fuel level is unknown; the oval keeps its previous fill.
            if (fuelPercentage != -1) {
                fuelView.setPercentage(fuelPercentage, isWarning);
            }
        }
    }

    @Override
    public void onReceivedVehicleStatus(VehicleStatus status, boolean wasModified) {
        // Null statuses are ignored, so the last good status stays on screen.
        if (status != null) {
            // Must run before the field is replaced: it compares the new remaining charging time
            // with the old one to decide whether the countdown restarts.
            resetElapsedIfChanged(status);
            this.vehicleStatus = status;
            updateViews();
            // Resolves the charging state, which sets chargingInactive. updateChargingTime below
            // depends on that value, so this order is required.
            updatePluggedStatus(status);
            updateLevels(status, true);
            updateChargingTime();
            updateSoundEffects();
            L.debug("status fragment","memory info ---- onReceivedVehicleStatus");
        }
    }

    /**
     * Shows the status passed on by the hero screen. A page that has no views yet only keeps it (it
     * shows it when it is resumed, and gets the next ones as a listener itself).
     */
    public void updateVehicleStatus(VehicleStatus status, boolean background) {
        // Without views or an activity, the status is only cached, and onResume draws it later.
        if (rootView == null || getActivity() == null) {
            this.vehicleStatus = status;
        } else {
            onReceivedVehicleStatus(status, background);
        }
    }

    private void updatePopupBackground(TextView layout) {
        // resolveChargingState switches on both statuses, so it is only reached when they are
        // non-null.
        if (vehicleStatus == null || (vehicleStatus.getConnectionStatus() == null)
                || (vehicleStatus.getChargingStatus() == null)) {
            return;
        }

        // The colour follows the state code: 4 paused is blue, 5 full is green, 2 error is red, 6
        // plugged-not-charging is white. 3 charging and 1 unplugged fall to the blue default.
        switch (getChargingState(vehicleStatus)) {
            case 4:
                layout.setBackgroundResource(AppResources.DrawableIds.img_hero_status_plug_popup_blue);
                break;
            case 5:
                layout.setBackgroundResource(AppResources.DrawableIds.img_hero_status_plug_popup_green);
                break;
            case 2:
                layout.setBackgroundResource(AppResources.DrawableIds.img_hero_status_plug_popup_red);
                break;
            case 6:
                layout.setBackgroundResource(AppResources.DrawableIds.img_hero_status_plug_popup_white);
                break;
            default:
                layout.setBackgroundResource(AppResources.DrawableIds.img_hero_status_plug_popup_blue);
        }
    }

    private void updatePluggedStatus(VehicleStatus status) {
        // Without connection or charging status, both plug icons are hidden and lastState is left
        // unchanged.
        if (status == null || (status.getConnectionStatus() == null)
                || (status.getChargingStatus() == null)) {
            pluggedStatusView.setVisibility(View.GONE);
            pluggedStatusHighlight.setVisibility(View.GONE);
            return;
        } else {
            final int state = getChargingState(status);
            // On a state change the open popup would show stale text, and the running pulse would
            // belong to the old state, so both are removed. For an unchanged state the pulse keeps
            // running and is not rebuilt.
            if (lastState != state) {
                dismissStatusPopup();
                if (pluggedAnimation != null) {
                    pluggedAnimation.cancel();
                    pluggedAnimation = null;
                }
            }
            switch (state) {
                // Error and charging show a base icon plus a highlight whose alpha is pulsed by an
                // AnimationQueue. It is built only when none exists, so repeated statuses with the
                // same state do not restart it.
                case 2: { // error
                    pluggedStatusView.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_error_no_pulse);
                    pluggedStatusHighlight.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_error_pulse);
                    pluggedStatusView.setVisibility(View.VISIBLE);
                    pluggedStatusHighlight.setVisibility(View.VISIBLE);
                    if (pluggedAnimation == null) {
                        pluggedAnimation = createPluggedAnimation(
                                pluggedStatusHighlight, state);
                        pluggedAnimation.start();
                    }
                    break;
                }
                case 3: { // charging
                    pluggedStatusView.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_charging_no_pulse);
                    pluggedStatusHighlight.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_charging_pulse);
                    pluggedStatusView.setVisibility(View.VISIBLE);
                    pluggedStatusHighlight.setVisibility(View.VISIBLE);
                    if (pluggedAnimation == null) {
                        pluggedAnimation = createPluggedAnimation(
                                pluggedStatusHighlight, state);
                        pluggedAnimation.start();
                    }
                    break;
                }
                // Paused, full and plugged-not-charging show a static icon and hide the highlight.
                // The earlier state-change check has already cancelled any pulse.
                case 4: { // paused
                    pluggedStatusView.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_paused);
                    pluggedStatusView.setVisibility(View.VISIBLE);
                    pluggedStatusHighlight.setVisibility(View.GONE);
                    break;
                }
                case 5: { // full
                    pluggedStatusView.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_success);
                    pluggedStatusView.setVisibility(View.VISIBLE);
                    pluggedStatusHighlight.setVisibility(View.GONE);
                    break;
                }
                case 6: { // plugged, not charging
                    pluggedStatusView.setImageResource(AppResources.DrawableIds.ic_hero_status_plug_state_charging_no_pulse);
                    pluggedStatusView.setVisibility(View.VISIBLE);
                    pluggedStatusHighlight.setVisibility(View.GONE);
                    break;
                }
                // State 1, unplugged or unknown, hides the plug entirely.
                default: { // unplugged
                    pluggedStatusView.setVisibility(View.GONE);
                    pluggedStatusHighlight.setVisibility(View.GONE);
                }
            }
            lastState = state;
        }
    }

    /**
     * Redraws the distance unit label and the range value from the cached status.
     */
    private void updateViews() {
        updateDistanceUnit();
        updateRangeDisplay();
    }

    private void updateRangeDisplay() {
        // Computed first from the cached status and the current selection; it only colours the
        // subtitle.
        final boolean isWarning = isRangeWarning();

        if (vehicleStatus == null) {
            L.warn("Status", "Received empty vehicle status");
            remainingRangeView.setText("--");
        } else if (!isRangeFuelShown()) {
            setRemainingRangeText(AppSettings.selectForDistanceUnit(getActivity(),
                    vehicleStatus.getRemainingRangeElectric(), vehicleStatus.getRemainingRangeElectricMiles()));

            if (isWarning) {
                rangeSubtitleView.setTextColor(getResources().getColor(AppResources.ColorIds.Yellow));
            } else {
                rangeSubtitleView.setTextColor(getResources().getColor(AppResources.ColorIds.Blue01));
            }

            rangeSubtitleView.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_LABEL_RANGE).toUpperCase());
            rangeIcon.setImageResource(AppResources.DrawableIds.ic_hero_status_range);
        } else if (hasFuelRange()) {
            setRemainingRangeText(AppSettings.selectForDistanceUnit(
                    getActivity(), vehicleStatus.getRemainingRangeFuel(), vehicleStatus.getRemainingRangeFuelMiles()));

            if (isWarning) {
                rangeSubtitleView.setTextColor(getResources().getColor(AppResources.ColorIds.Yellow));
            } else {
                rangeSubtitleView.setTextColor(getResources().getColor(AppResources.ColorIds.White));
            }

            rangeIcon.setImageResource(AppResources.DrawableIds.ic_hero_status_range_rex);

            if (viewConfiguration == ViewConfiguration.REX) {
                rangeSubtitleView
                        .setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_LABEL_RANGE_REX)
                                .toUpperCase());
            } else if (viewConfiguration == ViewConfiguration.PHEV) {
                rangeSubtitleView.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_LABEL_RANGE_I8)
                        .toUpperCase());
            }
        }
    }

    /**
     * The limit is 50 for the I12 body type and 10 otherwise. With REX the electric and fuel
     * ranges are added up. Example: REX with 30 electric and 15 fuel gives 45, which is a warning
     * on an I12 (45 < 50) but not on other bodies (45 >= 10).
     */
    private boolean isRangeWarning() {
        boolean result = false;

        if (vehicleStatus == null) {
            L.debug("Warning " + result, "no  mVehicleStatus");
        } else {
            /* Check if the vehicle body type is I12 */
            final boolean isBodyTypeI12 = VehicleChecks.isBodyTypeI12(selectedVehicle);
            final boolean isRex = viewConfiguration == ViewConfiguration.REX;
            final int warningLimit = isBodyTypeI12 ? 50 : 10;
            // REX always uses the summed range. Other drivetrains use the electric range only when
            // it is shown and the body is not I12.
            if ((!isRangeFuelShown() && !isBodyTypeI12) || isRex) {
                // a REX adds its fuel range to the electric range
                final int remainingElectric = vehicleStatus.getRemainingRangeElectric()
                        + (isRex ? vehicleStatus.getRemainingRangeFuel() : 0);
                final int remainingElectricMiles = vehicleStatus.getRemainingRangeElectricMiles()
                        + (isRex ? vehicleStatus.getRemainingRangeFuelMiles() : 0);
                final int range = AppSettings.selectForDistanceUnit(getActivity(), remainingElectric, remainingElectricMiles);
                result = range < warningLimit;
                L.warn("isShowingRangeFuel() " + result, range + " < " + warningLimit);
            } else if (hasFuelRange()) {
                final int range = AppSettings.selectForDistanceUnit(
                        getActivity(), vehicleStatus.getRemainingRangeFuel(),
                        vehicleStatus.getRemainingRangeFuelMiles());
                result = range < warningLimit;
                L.warn("isFuelRangeAvailable() " + result, range + " < " + warningLimit);
            } else {
                L.warn("isWarning() " + result, "isShowingRangeFuel()" + this.isRangeFuelShown()
                        + " isFuelRangeAvailable:" + hasFuelRange());
            }
        }
        return result;
    }

    private void setRemainingRangeText(int value) {
        // Zero shows "--" in the large style. A negative value, which the status uses for an
        // unknown range, shows the unknown text in a smaller font without a unit. That branch also
        // aligns it to the bottom, matching the departure time's height.
        if (value >= 0) {
            milesLabel.setVisibility(View.VISIBLE);
            remainingRangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(AppResources.DimenIds.textsize_huge));
            remainingRangeView.setPadding(remainingRangeView.getPaddingLeft(), 0, 0, 0);

            if(value == 0)
                remainingRangeView.setText("--");
            else
                remainingRangeView.setText(Integer.toString(value));
        } else {
            milesLabel.setVisibility(View.GONE);
            remainingRangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(AppResources.DimenIds.textsize_medium));
            remainingRangeView.setGravity(Gravity.BOTTOM);
            remainingRangeView.setHeight(departureTimeView.getHeight());
            remainingRangeView.setPadding(remainingRangeView.getPaddingLeft(), 0, 0, 20);
            departureTimeView.getHeight();

            remainingRangeView.setText(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_UNKNOWN)
                    .toUpperCase());
        }
    }

    private void updateDistanceUnit() {
        // setText gets a string resource id here, chosen between kilometre and mile by the same
        // unit setting.
        milesLabel.setText(AppSettings.selectForDistanceUnit(
                getActivity(),
                AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER,
                AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE));
    }

    @Override
    public void onReceivedChargingProfile(ChargingProfileData.ChargingProfile profile, boolean wasModified) {
        // A null profile is kept as well; updateTimerDisplay then leaves the timer area unchanged.
        this.chargingProfile = profile;
        updateTimerDisplay();
        updateSoundEffects();
    }

    private void updateTimerDisplay() {
        // Does nothing while the end-of-charge time is shown (timerEnabled false). An enabled
        // override timer takes priority over the regular timers.
        if (chargingProfile != null && isTimerEnabled()) {
            timerIcon.setImageResource(AppResources.DrawableIds.ic_hero_status_range_timer);
            ChargingProfileData.ChargingProfile.OverrideTimer overrideTimer = chargingProfile.getOverrideTimer();
            // Override timer
            if (overrideTimer != null && overrideTimer.isTimerEnabled()) {
                updateOverrideTimerDisplay(overrideTimer);
            } else { // Normal timer
                ChargingProfileData.ChargingProfile.Timer nearestTimer = findNearestTimer(chargingProfile.getTimers());
                if (nearestTimer != null) {
                    final String dateStr;
                    dateStr = nearestTimer.getDepartureTimeLocalTimeFormat(getActivity());
                    // The AM/PM marker is detected in the formatted text and moved to the separate
                    // ampm view. Text with neither marker clears only amPmSuffix.
                    if (dateStr.contains(Constants.AM)) {
                        amPmSuffix = Constants.AM;
                        setAmPmText(Constants.AM);
                    } else if (dateStr.contains(Constants.PM)) {
                        setAmPmText(Constants.PM);
                        amPmSuffix = Constants.PM;
                    } else {
                        amPmSuffix = "";
                    }
                    // Keeps the first five characters, the clock part. For example, "07:30 PM"
                    // becomes "07:30". The formatted text must therefore be at least five
                    // characters long.
                    String formattedTime = dateStr.substring(0, 5);
                    setDepartureTimeText(formattedTime);
                    departureTime = formattedTime;

                    String daysLabel = TimerFormatter.formatTimerDays(getActivity(),
                            nearestTimer);
                    daysLabel = daysLabel.toUpperCase();
                    setWelcomeMessage(daysLabel);
                    departureLabel = daysLabel;
                } else {
                    // With no future timer, placeholders are shown. departureTime then becomes
                    // "--:--", which still counts as non-null for isChargingActive.
                    setDepartureTimeText("--:--");
                    final String timerNotSet = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_BTN_VALUE_NOT_SET)
                            .toUpperCase();
                    setWelcomeMessage(timerNotSet);
                    departureTime = "--:--";
                    departureLabel = timerNotSet;
                }
            }
        }
    }

    private void updateSoundEffects() {
        // The click sound is on only where a tap changes something: range switching needs a fuel
        // range, and timer switching needs active charging. rootView must already exist.
        final View rangeLayout = rootView.findViewById(AppResources.ViewIds.RangeRemainingLayout);
        if (hasFuelRange()) {
            rangeLayout.setSoundEffectsEnabled(true);
        } else {
            rangeLayout.setSoundEffectsEnabled(false);
        }
        final View timerLayout = rootView.findViewById(AppResources.ViewIds.timerLayout);
        if (isChargingActive()) {
            timerLayout.setSoundEffectsEnabled(true);
        } else {
            timerLayout.setSoundEffectsEnabled(false);
        }
    }

    /**
     * Returns the timer with the smallest positive distance from now. Timers with distance <= 0
     * are skipped, and ties keep the first one found. Example: distances of -5 min, 2 h and 30 min
     * pick the 30 min timer. An empty list gives null.
     */
    private ChargingProfileData.ChargingProfile.Timer findNearestTimer(List<ChargingProfileData.ChargingProfile.Timer> timers) {
        long nearestTimerDiffInMilis = Long.MAX_VALUE;
        ChargingProfileData.ChargingProfile.Timer nearestTimer = null;

        final long now = new GregorianCalendar().getTimeInMillis();
        for (int i = 0; i < timers.size(); i++) {
            final ChargingProfileData.ChargingProfile.Timer timer = timers.get(i);
            final long distance = timer.getTimeDistance(now);
            if (distance > 0 && distance < nearestTimerDiffInMilis) { // given timers might be in the past
                nearestTimerDiffInMilis = distance;
                nearestTimer = timer;
            }
        }
        return nearestTimer;
    }

    /**
     * Shows the override timer departure time and departure days within the view representation.
     * 
     * @param overrideTimer the override timer whose departure time and departure days are displayed
     */
    private void updateOverrideTimerDisplay(ChargingProfileData.ChargingProfile.OverrideTimer overrideTimer) {
        // A departure hour of -1 skips the update, so the previously shown time and label remain.
        if (overrideTimer != null && overrideTimer.isTimerEnabled()
                && overrideTimer.getDepartureTimeHours() != -1) {

            final String dateStr = overrideTimer.getDepartureTimeLocalTimeFormat(getActivity());

            if (dateStr.contains(Constants.AM)) {
                amPmSuffix = Constants.AM;
                setAmPmText(Constants.AM);
            } else if (dateStr.contains(Constants.PM)) {
                setAmPmText(Constants.PM);
                amPmSuffix = Constants.PM;
            } else {
                amPmSuffix = "";
            }
            // Same five-character clock extraction as for regular timers, for example "06:45 AM"
            // to "06:45".
            String formattedTime = dateStr.substring(0, 5);
            setDepartureTimeText(formattedTime);
            departureTime = formattedTime;

            String daysLabel = TimerFormatter.formatOverrideTimerDays(getActivity(),
                    overrideTimer);
            daysLabel = daysLabel.toUpperCase();
            setWelcomeMessage(daysLabel);
            departureLabel = daysLabel;
        }
    }

    /**
     * Displays the time text within the status fragment view.
     * 
     * @param departureTime the departure time text to display
     */
    private void setDepartureTimeText(String departureTime) {
        if (departureTimeView != null && departureTime != null) {
            departureTimeView.setText(departureTime);
        }
    }

    /**
     * Displays the given message in the welcome message view.
     * 
     * @param message the message to display
     */
    private void setWelcomeMessage(String message) {
        if (welcomeMessageView != null) {
            welcomeMessageView.setText(message);
        }
    }

    /**
     * Displays the 'AM' or 'PM' depending on the 12 hour field within the status fragment view.
     * 
     * @param date the date text to display
     */
    private void setAmPmText(String date) {
        if (ampmView != null) {
            // Shown in lower case, for example "PM" becomes "pm"; null clears the view.
            ampmView.setText(date != null ? date.toLowerCase() : "");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.ViewIds.RangeRemainingLayout) {
            // Without a fuel range the toggle keeps the electric range selected, so only REX and
            // PHEV actually switch.
            this.toggleRangeSelection();
            updateViews();
        } else if (v.getId() == AppResources.ViewIds.timerLayout) {
            // While charging is active this flips between the timer and the end of charging;
            // otherwise it forces the timer back on. Example: charging with the timer shown; a tap
            // turns it off, and updateChargingTime shows the end time and starts the countdown.
            this.toggleTimerEnabled();
            if (isTimerEnabled()) {
                updateTimerDisplay();
            } else {
                if (this.isChargingActive()) {
                    updateChargingTime();
                }
            }
        }
    }

    /**
     * Updates the charging time information. Is called when a vehicle status is received, when the
     * timer layout is clicked and on countdown ticks.
     */
    final void updateChargingTime() {
        // diff is the countdown's remaining minutes: the reported charging time minus the minutes
        // counted since that status arrived. Without a status it is 0.
        int diff = 0;
        if(vehicleStatus != null ){
            diff = vehicleStatus.getChargingTimeRemaining() - this.elapsedMinutes;
        }

        if (!chargingInactive) {
            // The end time is recomputed only while the countdown still has minutes left;
            // otherwise formattedTime keeps its previous value.
            if (diff > 0) {
                long updateTimeInMilis = 0;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZZZ", Locale.ROOT);
                try {
                    // timestamp in rfc3339 format with wrong format, lets replace it so that
                    // Android can parse it
                    String lastUpdatedDateString = vehicleStatus.getUpdateTime().replace("T", " ");
                    updateTimeInMilis = sdf.parse(lastUpdatedDateString).getTime();
                } catch (ParseException e) {
                    L.warn(e);
                }

                // The end time is anchored on the status's update time plus its remaining minutes,
                // so it does not move as elapsedMinutes grows. Example: 90 minutes remaining adds
                // 90 * 60 * 1000 = 5,400,000 ms.
                long endRemaining = (vehicleStatus != null) ? vehicleStatus.getChargingTimeRemaining() * 60 * 1000 + updateTimeInMilis : updateTimeInMilis;
                // Follows the device's 12/24-hour setting. Locale.ROOT keeps the AM/PM marker in a
                // fixed form so that it can be matched against Constants.AM and Constants.PM.
                SimpleDateFormat sdfEnd = new SimpleDateFormat(DateFormat.is24HourFormat(getActivity())?"HH:mm":"hh:mm a", Locale.ROOT);
                formattedTime = sdfEnd.format(endRemaining);
                if (formattedTime.contains(Constants.AM)) {
                    amPmSuffix = Constants.AM;
                } else if (formattedTime.contains(Constants.PM)) {
                    amPmSuffix = Constants.PM;
                } else {
                    amPmSuffix = "";
                }
                // The marker is removed from the time text and shown separately in the ampm view.
                formattedTime = formattedTime.replace(Constants.PM, "").replace(Constants.AM, "");
                setAmPmText(amPmSuffix);
            }

            // The end-of-charge view replaces the departure timer only when charging is active and
            // the user has switched the timer off. Starting the countdown here keeps
            // elapsedMinutes advancing from then on.
            if (isChargingActive() && !isTimerEnabled()) {
                timerIcon.setImageResource(AppResources.DrawableIds.ic_hero_status_range_fully_loaded);
                setDepartureTimeText(formattedTime);
                final String complete = getActivity().getResources().getString(
                        AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_LABEL_AT);
                setWelcomeMessage(complete.toUpperCase());
                setAmPmText(amPmSuffix);
                countdownTimer.start(false);
            }
        } else {
            // If charging is not active, a hidden timer is brought back. toggleTimerEnabled sets
            // it to true whenever isChargingActive is false.
            if (!isTimerEnabled()) {
                this.toggleTimerEnabled();
                updateTimerDisplay();
            }
        }
    }

    /**
     * Returns a boolean indicating if the vehicle has a REX range.
     * 
     * @return boolean indicating if the vehicle has a REX range.
     */
    private boolean hasFuelRange() {
        return viewConfiguration == ViewConfiguration.REX ||
                viewConfiguration == ViewConfiguration.PHEV;
    }

    private boolean isChargingActive() {
        // All conditions are needed: departureTime and formattedTime must both have been computed
        // once, and the vehicle must be connected and charging. Before a timer has been displayed
        // and an end time calculated, the view therefore cannot switch to end-of-charge mode.
        return
                departureTime != null &&
                        formattedTime != null &&
                        vehicleStatus != null &&
                        vehicleStatus.getChargingStatus() != null &&
                        vehicleStatus.getChargingStatus() == VehicleStatus.ChargingStatus.CHARGING &&
                        vehicleStatus.getConnectionStatus() != null &&
                        vehicleStatus.getConnectionStatus() == VehicleStatus.ConnectionStatus.CONNECTED;
    }

    /**
     * 
     * @return boolean indicating if the range icon should show the fuel range or the electric range
     */
    public boolean isRangeFuelShown() {
        return rexRangeSelected;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    private void toggleRangeSelection() {
        // Flips the selection only when a fuel range exists; otherwise it forces the electric
        // range.
        rexRangeSelected = hasFuelRange() ? !rexRangeSelected : false;
    }

    private void toggleTimerEnabled() {
        // Flips only while charging is active; otherwise it forces the timer display back on.
        timerEnabled = isChargingActive() ? !timerEnabled : true;
    }

    @Override
    public void onVehicleStatusError(final CommunicationError error) {
        super.onVehicleStatusError(error);
        // Without any cached status, the plug icons are hidden and both ovals show empty with the
        // warning style. With a cached status, the last known values are redrawn.
        if (vehicleStatus == null) {
            pluggedStatusView.setVisibility(View.GONE);
            pluggedStatusHighlight.setVisibility(View.GONE);
            batteryView.setPercentage(0, true);
            fuelView.setPercentage(0.0F, true);
        } else {
            updateViews();
            updatePluggedStatus(vehicleStatus);
        }
        // Runs in both branches, so with a cached status updateViews is called twice.
        updateViews();
    }

    /**
     * Queue of ObjectAnimators that can be iterated and scheduled. Animator are popped from the
     * head until it becomes null.
     * 
     * @see #pop()
     */
    class AnimationQueue extends ArrayList<ObjectAnimator> {

        private static final long serialVersionUID = 7418961686126955273L;

        public AnimationQueue() {
            L.warn("AnimationQueue", "Constructor()");
        }

        private int mPosition;
        private boolean mInfinite;
        private ObjectAnimator mLastAnimator;

        /*
         * Animator.AnimatorListener adapter that advances the iterator to the next element and
         * starts it.
         */
        private final Animator.AnimatorListener mAnimationListener = new AnimationQueueListener(this);

        /**
         * Starts the animation queue. Must be called to start displaying animations.
         */
        public void start() {
            // An empty queue, such as one built for a state without a pulse, starts nothing.
            if (!isEmpty()) {
                animateNext();
            }
        }

        /**
         * Immediately cancel the queue. Must be called when e.g. hiding a view that is using the
         * animations to avoid continuing ad-hoc.
         */
        public void cancel() {
            // Listeners are removed before cancelling, because Animator.cancel also reports the
            // end of the animation. The listener would otherwise start the next animator right
            // after the cancel.
            for (int i = 0; i < size(); i++) {
                final ObjectAnimator animator = get(i);
                animator.removeAllListeners();
                animator.cancel();
            }

            // reset the list state
            mPosition = -1;

        }

        public void setInfiniteLoop(boolean infinite) {
            mInfinite = infinite;
        }

        /**
         * Returns the (next) animator in the queue.
         * 
         * @return the next animator in the queue or NULL if the end of the queue has been reached
         *         and it is configured to not loop infinitely
         */
        private ObjectAnimator pop() {
            // Advances the position before reading. Example: with 4 animators and position 3, it
            // reaches 4 == size, then wraps to 0 when infinite or returns null when not.
            mPosition++;

            if (mPosition == size()) {
                if (mInfinite) {
                    mPosition = 0;
                } else {
                    return null;
                }
            }
            return get(mPosition);
        }

        /**
         * Performs the heavy-lifting of animating the view. Ensures that there is exactly one
         * active animator running at any time.
         */
        final void animateNext() {
            // The previous animator is stopped and loses the queue listener. The error pulse adds
            // the same animator instances several times, so this keeps any instance from
            // collecting duplicate listeners.
            if (mLastAnimator != null) {
                mLastAnimator.cancel();
                mLastAnimator.removeAllListeners();
                mLastAnimator = null;
            }

            if (!isEmpty()) {
                mLastAnimator = pop();
                if (mLastAnimator != null) {
                    mLastAnimator.addListener(mAnimationListener);
                    mLastAnimator.start();
                }
            }
        }
    }

    /**
     * Callers must make sure the connection and charging status are non-null, because
     * resolveChargingState switches on both.
     */
    private int getChargingState(VehicleStatus status) {
        return resolveChargingState(status.getConnectionStatus(), status.getChargingStatus());
    }

    /**
     * Maps the connection and charging status to a state: 1 unplugged/unknown, 2 error, 3 charging,
     * 4 paused, 5 fully charged, 6 plugged but not charging. Also sets the popup text.
     */
    private int resolveChargingState(VehicleStatus.ConnectionStatus connectionStatus,
            VehicleStatus.ChargingStatus chargingStatus) {
        // Every branch below overwrites the initial 4. chargingInactive is false only for waiting,
        // charging and charging error while connected. A connection error gives state 2 like a
        // charging error, but sets chargingInactive to true.
        int result = 4;

        chargingStatusText = "";

        switch (connectionStatus) {
            case CONNECTED:
                switch (chargingStatus) {
                    case NOT_CHARGING:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_PLUGGED_NOT_CHARGING);
                        result = 6;
                        chargingInactive = true;
                        break;

                    case WAITING_FOR_CHARGING:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_PAUSED);
                        result = 4;
                        chargingInactive = false;
                        break;

                    case CHARGING:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ACTIVE);
                        result = 3;
                        chargingInactive = false;
                        break;

                    case FINISHED_FULLY_CHARGED:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_FINISHED);
                        result = 5;
                        chargingInactive = true;
                        break;

                    // Finished but not full uses the paused icon, state 4, yet counts as inactive,
                    // unlike WAITING_FOR_CHARGING.
                    case FINISHED_NOT_FULL:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_FINISHED_NOT_COMPLETED);
                        result = 4;
                        chargingInactive = true;
                        break;

                    case ERROR:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ERROR);
                        result = 2;
                        chargingInactive = false;
                        break;

                    default:
                        chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNKNOWN);
                        result = 1;
                        chargingInactive = true;
                        break;
                }
                break;
            case DISCONNECTED:
                chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNPLUGGED);
                result = 1;
                chargingInactive = true;
                break;

            case ERROR:
                chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ERROR);
                result = 2;
                chargingInactive = true;
                break;

            default:
                chargingStatusText = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNKNOWN);
                result = 1;
                chargingInactive = true;
                break;
        }
        return result;
    }

    /**
     * Builds the looping pulse for the plug highlight by animating its alpha. Charging fades in
     * over 250 ms, holds 550, fades out over 250, then stays hidden for 350 (a 1400 ms cycle).
     * Other states get an empty queue.
     */
    private AnimationQueue createPluggedAnimation(ImageView view, int state) {
        final int animationDuration = 250;
        final int holdDuration = 550;
        final int shortWarningAnimationDuration = 200;

        ObjectAnimator alphaToVisible, alphaToInvisible, alphaHold, warnHideAnim, warnVisibleAnim, warnHoldAnim, warnPauseAnim;
        AnimationQueue result = new AnimationQueue();

        switch (state) {
            case 3: // charging
                alphaToVisible = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
                        .setDuration(animationDuration);
                alphaToVisible.setInterpolator(new AccelerateInterpolator());
                alphaHold = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f).setDuration(
                        holdDuration);
                alphaToInvisible = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f)
                        .setDuration(animationDuration);
                alphaToInvisible.setInterpolator(new DecelerateInterpolator());
                warnPauseAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f).setDuration(
                        350);
                result.setInfiniteLoop(true);
                result.add(alphaToVisible);
                result.add(alphaHold);
                result.add(alphaToInvisible);
                result.add(warnPauseAnim);

                break;
            // Error blinks three times: 1 ms to visible, 200 ms held, 1 ms to hidden, then a 200
            // ms pause, except after the third blink, where the pause is 250 + 550 = 800 ms. The
            // full cycle is 3 * 202 + 200 + 200 + 800 = 1806 ms.
            case 2: // error
                warnHideAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).setDuration(1);
                warnVisibleAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f).setDuration(1);
                warnHoldAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 1.0f).setDuration(
                        shortWarningAnimationDuration);
                warnPauseAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f).setDuration(
                        shortWarningAnimationDuration);
                ObjectAnimator pauseAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 0.0f)
                        .setDuration(holdDuration + animationDuration);

                result.setInfiniteLoop(true);
                result.add(warnHideAnim);
                result.add(warnHoldAnim);
                result.add(warnVisibleAnim);
                result.add(warnPauseAnim);

                result.add(warnHideAnim);
                result.add(warnHoldAnim);
                result.add(warnVisibleAnim);
                result.add(warnPauseAnim);

                result.add(warnHideAnim);
                result.add(warnHoldAnim);
                result.add(warnVisibleAnim);
                result.add(pauseAnim);
                break;

        }
        return result;
    }

    // region End Countdown and refresh
    private void tickCountdown() {
        // Without a status or a vehicle there is nothing to count down, so the timer stops.
        if (vehicleStatus == null || selectedVehicle == null) {
            countdownTimer.stop();
        } else {
            // Counts one step per tick until the reported remaining time is used up; then it stops
            // and zeroes the count. Example: with 3 remaining, the ticks raise the count to 1, 2
            // and 3, and the fourth tick stops the timer.
            if ((vehicleStatus.getChargingTimeRemaining() - this.elapsedMinutes) <= 0) {
                countdownTimer.stop();
                resetElapsedIfChanged(null);
            } else {
                this.elapsedMinutes++;
            }
        }
    }

    // endregion

    private void sendTick(int arg1) {
        // arg1 1 marks a countdown tick; ChargingTimeHandler ignores any other value.
        final Message m = new Message();
        m.arg1 = arg1;
        this.handler.sendMessage(m);
    }

    private void resetElapsedIfChanged(VehicleStatus newVehicleStatus) {
        // The count survives only when both statuses exist and report the same remaining time.
        // Example: old 120 and new 120 keep 5 counted minutes, while a new value of 115 restarts
        // at 0.
        if (newVehicleStatus == null || vehicleStatus == null
                || vehicleStatus.getChargingTimeRemaining() != newVehicleStatus.getChargingTimeRemaining()) {
            this.elapsedMinutes = 0;
        }
    }

    /** Passes the countdown ticks (arg1 == 1) of the {@link CountdownTimer} to the UI thread. */
    static class ChargingTimeHandler extends Handler {

        /**
         * A weak reference, so that pending messages do not keep a destroyed fragment alive.
         */
        private final java.lang.ref.WeakReference<StatusFragment> fragmentRef;

        ChargingTimeHandler(StatusFragment fragment) {
            super(android.os.Looper.getMainLooper());
            fragmentRef = new java.lang.ref.WeakReference<StatusFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            StatusFragment fragment = fragmentRef.get();
            // Skips ticks once the fragment has been collected or detached, because
            // updateChargingTime needs the activity.
            if (fragment != null && msg.arg1 == 1 && fragment.getActivity() != null) {
                fragment.updateChargingTime();
            }
        }
    }

    /** A tap on the car picture opens the car checklist. */
    static class HeroImageClickListener implements View.OnClickListener {

        private final StatusFragment fragment;

        HeroImageClickListener(StatusFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Does nothing when the fragment is hosted by another activity type.
            if (fragment.getActivity() instanceof de.torvatec.android.mcv.presenter.hero.HeroActivity) {
                ((de.torvatec.android.mcv.presenter.hero.HeroActivity) fragment.getActivity()).onOpenCarView(v);
            }
        }
    }

    /** A tap on the battery also opens the car checklist. */
    static class BatteryClickListener extends HeroImageClickListener {

        BatteryClickListener(StatusFragment fragment) {
            super(fragment);
        }
    }

    /** A tap on the plug icon shows the charging state popup. */
    static class PluggedStatusClickListener implements View.OnClickListener {

        private final StatusFragment fragment;

        PluggedStatusClickListener(StatusFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.showStatusPopup();
        }
    }

    /** Any touch on the charging state popup closes it. */
    static class PopupTouchListener implements View.OnTouchListener {

        private final StatusFragment fragment;

        PopupTouchListener(StatusFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, android.view.MotionEvent event) {
            fragment.dismissStatusPopup();
            // Returning true consumes the touch so that it does not reach views inside the popup.
            return true;
        }
    }

    /** Starts the next animator of the queue when one has ended. */
    static class AnimationQueueListener extends android.animation.AnimatorListenerAdapter {

        private final AnimationQueue queue;

        AnimationQueueListener(AnimationQueue queue) {
            this.queue = queue;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also reached when an animator is cancelled with the listener still attached.
            // AnimationQueue.cancel removes the listeners first to prevent that.
            queue.animateNext();
        }
    }
}
