/*
 * Shows a vehicle's weekly charging profile and lets the user edit it: three departure-timer rows,
 * a climatization switch, a cheap-charging switch with its time window, and an optional override
 * timer. The profile comes in through onReceivedChargingProfile. While there are no edits, a clone
 * is kept in originalProfile, and hasChanges compares it against currentProfile by equals. Editing
 * one timer or the charging window opens another activity with both profiles, and the results come
 * back through onActivityResult. Saving finishes the screen, sends currentProfile and starts the
 * charging-control remote service. An enabled override timer locks the rows and hides the save
 * item.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.MenuRes;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog.RemoteDialogListener.RemoteDialogSelection;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util.TimerDaysFormatter;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView;
import de.torvatec.android.remote.communication.state.StateManager.RemoteState;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.Timer;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;

import java.util.List;

public class SubHeroWeeklyPlannerSetupActivity extends McvBaseActivity implements CompoundButton.OnCheckedChangeListener, RemoteSOCWarningDialog.RemoteDialogListener, RemoteProgressView.ProgressListener {
    /**
     * The profile being edited. The switches, the timer check boxes and the edit screens' results
     * all write into it, and save sends it. It is package-private so the nested listeners can
     * reach it.
     */
    ChargingProfile currentProfile;
    private Switch cheapChargingSwitch;
    Switch climatizationSwitch;
    /**
     * Clone taken from a profile while no edits are pending. It is the baseline that hasChanges
     * compares currentProfile against.
     */
    private ChargingProfile originalProfile;
    private TextView timeframeText;
    private View timerView1;
    private View timerView2;
    private View timerView3;
    View cheapChargingTimeframe;
    /**
     * Set by DeleteOverrideTimerListener. While true, updateOverrideTimer keeps the
     * active-override banner visible and unlockTimers does nothing.
     */
    boolean remoteInProgress;
    private View overrideTimerActive;
    private View overrideTimerRemovable;
    private TextView nextDepartureText;
    /**
     * Icon of the first menu item (save). Its alpha is 127 of 255 while there are no changes and
     * 255 once hasChanges finds a difference.
     */
    private Drawable menuIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.subhero_status_weeklyplanner_setup);
        this.climatizationSwitch = (Switch)this.findViewById(ViewIds.climSwitch);
        this.climatizationSwitch.setOnCheckedChangeListener(this);
        this.cheapChargingSwitch = (Switch)this.findViewById(ViewIds.cheap_charging_switch);
        this.cheapChargingSwitch.setOnCheckedChangeListener(this);
        this.timeframeText = (TextView)this.findViewById(ViewIds.timeframe);
        this.timerView1 = this.findViewById(ViewIds.element1);
        this.timerView2 = this.findViewById(ViewIds.element2);
        this.timerView3 = this.findViewById(ViewIds.element3);
        this.overrideTimerActive = this.findViewById(ViewIds.override_timer_active);
        this.overrideTimerRemovable = this.findViewById(ViewIds.override_timer_active_removeable);
        this.nextDepartureText = (TextView)this.findViewById(ViewIds.next_departure_time);
        this.cheapChargingTimeframe = this.findViewById(ViewIds.cheap_charging_timeframe);
        RemoteProgressView remoteProgress = (RemoteProgressView)this.findViewById(ViewIds.remoteProgressView);
        // The progress view removes itself once finished and reports remote state changes to
        // onStateChanged.
        remoteProgress.setRemoveOnFinish(true);
        remoteProgress.setRemoteProgressViewListener(this);
        // One listener serves all three rows; onTimerClicked tells them apart by view id.
        RowClickListener rowClickListener = new RowClickListener(this);
        this.timerView1.setOnClickListener(rowClickListener);
        this.timerView2.setOnClickListener(rowClickListener);
        this.timerView3.setOnClickListener(rowClickListener);
        // The animation started here is stopped when the charging profile arrives.
        this.getVehicleStatusCommunication().requestVehicleStatus();
        this.startProgressAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requested on every start, including the return from the edit screens. applyProfile
        // ignores the answer while edits are pending, so a returned edit is not overwritten.
        this.getChargingProfileCommunication().requestChargingProfile();
    }

    @Override
    public void onReceivedChargingProfile(ChargingProfile chargingProfile, boolean fromLocalCache) {
        this.stopProgressAnimation();
        // hasChanges also updates the save icon alpha as a side effect.
        this.applyProfile(chargingProfile, fromLocalCache, this.hasChanges());
    }

    /**
     * Does nothing while edits are pending. Order matters: currentProfile must be set before
     * updateTimers reads it, and updateTimers must set the row check boxes before hasEnabledTimer
     * and updateCheapCharging read them back from the views.
     */
    private void applyProfile(ChargingProfile chargingProfile, boolean fromLocalCache, boolean hasChanges) {
        if(!hasChanges) {
            L.log("Weekly planner", "Overriding weekly planner " + (fromLocalCache?"with local changes":"with web changes"));
            this.backupOriginal(chargingProfile);
            this.currentProfile = chargingProfile;
            this.updateTimers();
            // Setting the switch can fire onCheckedChanged, which writes the same value back into
            // currentProfile and redraws the rows.
            this.climatizationSwitch.setChecked(chargingProfile.isClimatizationEnabled());
            this.updateCheapCharging();
            if(this.hasEnabledTimer()) {
                this.enableClimatization();
                this.enableCheapCharging();
            } else {
                this.disableClimatization();
                this.disableCheapCharging();
            }

            // Runs last, so its enable or disable calls decide the final state of the
            // climatization and cheap-charging sections.
            this.updateOverrideTimer();
        }

    }

    /**
     * Takes a snapshot only while currentProfile equals the stored original, or when none is
     * stored, so a baseline taken before edits survives later calls. The clone keeps later changes
     * to the passed profile out of the snapshot.
     */
    private void backupOriginal(ChargingProfile chargingProfile) {
        if(!this.hasChanges()) {
            this.originalProfile = chargingProfile.clone();
        }

    }

    /**
     * Reads the rows' check boxes, not the profile, so it reflects what updateTimers or the user
     * last set. Returns true as soon as any of the three is checked, and false when none is or a
     * row view is null.
     */
    final boolean hasEnabledTimer() {
        return this.timerView1 != null && ((CheckBox)this.timerView1.findViewById(ViewIds.enabled)).isChecked()?true:(this.timerView2 != null && ((CheckBox)this.timerView2.findViewById(ViewIds.enabled)).isChecked()?true:this.timerView3 != null && ((CheckBox)this.timerView3.findViewById(ViewIds.enabled)).isChecked());
    }

    /**
     * The switch follows the preferred window's enabled flag but is forced off when no timer row
     * is checked. For example, a window enabled with all three timers off leaves the switch off
     * and fades the time frame out.
     */
    final void updateCheapCharging() {
        boolean enabled = this.currentProfile != null && this.currentProfile.getPreferredCharginWindow() != null?this.currentProfile.getPreferredCharginWindow().isEnabled():false;
        if(!this.hasEnabledTimer()) {
            enabled = false;
        }

        this.cheapChargingSwitch.setChecked(enabled);
        if(enabled) {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE. Checking first means the 200 ms fade runs
            // only when visibility actually changes, not on every refresh.
            if(this.cheapChargingTimeframe.getVisibility() != 0) {
                this.cheapChargingTimeframe.setVisibility(View.VISIBLE);
                ObjectAnimator preferredChargingWindow = ObjectAnimator.ofFloat(this.cheapChargingTimeframe, "alpha", new float[]{0.0F, 1.0F});
                preferredChargingWindow.setDuration(200L);
                preferredChargingWindow.start();
            }
        } else if(this.cheapChargingTimeframe.getVisibility() != 4) {
            ObjectAnimator preferredChargingWindow1 = ObjectAnimator.ofFloat(this.cheapChargingTimeframe, "alpha", new float[]{1.0F, 0.0F});
            // Visibility only becomes INVISIBLE when the fade-out ends, through FadeOutListener.
            // INVISIBLE keeps the frame's layout space.
            preferredChargingWindow1.addListener(new FadeOutListener(this));
            preferredChargingWindow1.setDuration(200L);
            preferredChargingWindow1.start();
        }

        ChargingProfile.PreferredChargingWindow preferredChargingWindow2 = this.currentProfile.getPreferredCharginWindow();
        // An hour of -1 marks an unset start or end. In that case the from–until text is left as
        // it was.
        if(preferredChargingWindow2 != null && preferredChargingWindow2.getEndTimeHours() != -1 && preferredChargingWindow2.getStartTimeHours() != -1) {
            this.timeframeText.setText(this.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_BTN_VALUE_FROM_UNTIL, new Object[]{preferredChargingWindow2.getStartTimeLocalTimeFormat(this).toLowerCase(), preferredChargingWindow2.getEndTimeLocalTimeFormat(this).toLowerCase()}));
        }

    }

    /**
     * With an enabled override timer, shows the banner with the next departure, binds its delete
     * button and locks the rows and both switches. Otherwise hides the banner.
     * invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the save item hides or
     * reappears.
     */
    final void updateOverrideTimer() {
        if(this.hasOverrideTimer()) {
            this.overrideTimerActive.setVisibility(View.VISIBLE);
            this.overrideTimerRemovable.setVisibility(View.VISIBLE);
            this.nextDepartureText.setText(this.getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_DEPARTURETIME_NEXT) + ": " + this.currentProfile.getOverrideTimer().getDepartureTimeLocalTimeFormat(this));
            this.findViewById(ViewIds.delete_override_timer).setOnClickListener(new DeleteOverrideTimerListener(this));
            this.lockTimers();
            this.disableCheapCharging();
            this.disableClimatization();
        } else {
            // While a delete is being sent, the active banner stays visible even though the
            // override timer is now disabled.
            if(!this.remoteInProgress) {
                this.overrideTimerActive.setVisibility(View.GONE);
            }

            this.overrideTimerRemovable.setVisibility(View.GONE);
            this.enableCheapCharging();
            this.enableClimatization();
        }

        this.invalidateOptionsMenu();
    }

    /**
     * Dims the climatization layout and disables it. The switch's own alpha is reset to 1.0 and
     * only its enabled flag is turned off.
     */
    final void disableClimatization() {
        this.dimView(this.findViewById(ViewIds.climatize));
        this.findViewById(ViewIds.climatize).setEnabled(false);
        this.climatizationSwitch.setAlpha(1.0F);
        this.climatizationSwitch.setEnabled(false);
    }

    /**
     * Same pattern as disableClimatization, applied to the cheap-charging row and its time frame.
     */
    final void disableCheapCharging() {
        this.dimView(this.findViewById(ViewIds.cheap_charging));
        this.dimView(this.findViewById(ViewIds.cheap_charging_timeframe));
        this.findViewById(ViewIds.cheap_charging).setEnabled(false);
        this.findViewById(ViewIds.cheap_charging_timeframe).setEnabled(false);
        this.cheapChargingSwitch.setAlpha(1.0F);
        this.cheapChargingSwitch.setEnabled(false);
    }

    /**
     * Greys out the three rows through ViewAnimations, then keeps the check boxes at full alpha
     * but makes them untappable. Also disables climatization and cheap charging.
     */
    private void lockTimers() {
        ViewAnimations.disableViews(new View[]{this.timerView1, this.timerView2, this.timerView3});
        this.timerView1.findViewById(ViewIds.enabled).setAlpha(1.0F);
        this.timerView2.findViewById(ViewIds.enabled).setAlpha(1.0F);
        this.timerView3.findViewById(ViewIds.enabled).setAlpha(1.0F);
        this.timerView1.findViewById(ViewIds.enabled).setEnabled(false);
        this.timerView2.findViewById(ViewIds.enabled).setEnabled(false);
        this.timerView3.findViewById(ViewIds.enabled).setEnabled(false);
        this.disableClimatization();
        this.disableCheapCharging();
    }

    final void enableClimatization() {
        ViewAnimations.enableViews(new View[]{this.findViewById(ViewIds.climatize)});
        this.climatizationSwitch.setEnabled(true);
    }

    final void enableCheapCharging() {
        ViewAnimations.enableViews(new View[]{this.findViewById(ViewIds.cheap_charging), this.findViewById(ViewIds.cheap_charging_timeframe)});
        this.cheapChargingSwitch.setEnabled(true);
    }

    /**
     * Skipped while remoteInProgress is set, so the rows stay locked after an override delete has
     * been sent.
     */
    private void unlockTimers() {
        if(!this.remoteInProgress) {
            this.timerView1.findViewById(ViewIds.enabled).setEnabled(true);
            this.timerView2.findViewById(ViewIds.enabled).setEnabled(true);
            this.timerView3.findViewById(ViewIds.enabled).setEnabled(true);
            ViewAnimations.enableViews(new View[]{this.timerView1, this.timerView2, this.timerView3});
            this.enableClimatization();
            this.enableCheapCharging();
        }
    }

    /**
     * Rebinds every row from currentProfile: check box and listener, title, days, departure time,
     * climatization and cheap-charging icons, and override state. List index 0, 1 and 2 map to
     * timerView1, timerView2 and timerView3. Borders are drawn at 0.2 alpha while an override
     * timer is active, otherwise at 1.0.
     */
    final void updateTimers() {
        if(this.currentProfile != null && this.currentProfile.getTimers() != null) {
            List timers = this.currentProfile.getTimers();
            if(this.hasOverrideTimer()) {
                this.setTimerBordersAlpha(0.2F);
                this.setClimatizationBordersAlpha(0.2F);
                this.setCheapChargingBordersAlpha(0.2F);
            } else {
                this.setTimerBordersAlpha(1.0F);
                this.setClimatizationBordersAlpha(1.0F);
                this.setCheapChargingBordersAlpha(1.0F);
            }

            for(int i = 0; i < timers.size(); ++i) {
                Object v = null;
                switch(i) {
                    case 0:
                        v = this.timerView1;
                        break;
                    case 1:
                        v = this.timerView2;
                        break;
                    case 2:
                        v = this.timerView3;
                }

                CheckBox checkBox = (CheckBox)((View)v).findViewById(ViewIds.enabled);
                checkBox.setChecked(((Timer)timers.get(i)).isTimerEnabled());
                // A fresh listener bound to this index and this list replaces the row's previous
                // one on each refresh. After currentProfile is replaced, the check box therefore
                // writes into the new list.
                checkBox.setOnCheckedChangeListener(new TimerCheckedListener(this, timers, i, (View)v));
                ((TextView)((View)v).findViewById(ViewIds.timerTitle)).setText(String.format(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_DEPARTURETIME), new Object[]{Integer.valueOf(i + 1)}));
                // A null entry resets the row to dashes and dims it.
                if(timers != null && timers.size() > i) {
                    Timer alertInvalidFieldActivity = (Timer)timers.get(i);
                    if(alertInvalidFieldActivity != null) {
                        ((TextView)((View)v).findViewById(ViewIds.days)).setText(TimerDaysFormatter.formatDays(this, alertInvalidFieldActivity));
                        ((TextView)((View)v).findViewById(ViewIds.timeTrigger)).setText(alertInvalidFieldActivity.getDepartureTimeLocalTimeFormat(this).toLowerCase() + "  ");
                        // A disabled timer shows its data at 0.5 alpha.
                        if(!alertInvalidFieldActivity.isTimerEnabled()) {
                            this.dimView((View)v);
                        } else {
                            this.undimView((View)v);
                        }
                    } else {
                        this.resetTimerView((View)v);
                    }
                } else {
                    this.resetTimerView((View)v);
                }

                // The icon reflects the profile-wide climatization flag, so every row shows it or
                // none does.
                if(this.currentProfile != null && this.currentProfile.isClimatizationEnabled()) {
                    ((View)v).findViewById(ViewIds.ic_climatize_now).setVisibility(View.VISIBLE);
                } else {
                    ((View)v).findViewById(ViewIds.ic_climatize_now).setVisibility(View.GONE);
                }

                if(this.currentProfile != null && this.currentProfile.getPreferredCharginWindow() != null && this.currentProfile.getPreferredCharginWindow().isEnabled()) {
                    ((View)v).findViewById(ViewIds.ic_cheap_charging).setVisibility(View.VISIBLE);
                } else {
                    ((View)v).findViewById(ViewIds.ic_cheap_charging).setVisibility(View.GONE);
                }

                // An active override disables and dims every row along with its check box.
                // Otherwise the row is enabled again, but its alpha stays as set above.
                if(this.hasOverrideTimer()) {
                    ((View)v).findViewById(ViewIds.override_timer_text).setVisibility(View.VISIBLE);
                    ((View)v).setEnabled(false);
                    this.dimView((View)v);
                    checkBox.setEnabled(false);
                } else {
                    ((View)v).findViewById(ViewIds.override_timer_text).setVisibility(View.GONE);
                    ((View)v).setEnabled(true);
                    checkBox.setEnabled(true);
                }
            }
        }

    }

    private void setTimerBordersAlpha(float f) {
        this.findViewById(ViewIds.timer_border_3).setAlpha(f);
        this.findViewById(ViewIds.timer_border_4).setAlpha(f);
        this.findViewById(ViewIds.timer_border_5).setAlpha(f);
    }

    private void setClimatizationBordersAlpha(float f) {
        this.findViewById(ViewIds.climatization_border_3).setAlpha(f);
    }

    private void setCheapChargingBordersAlpha(float f) {
        this.findViewById(ViewIds.cheap_charging_border_3).setAlpha(f);
        this.findViewById(ViewIds.cheap_charging_border_6).setAlpha(f);
    }

    /**
     * Dashes in place of days and time, with the row dimmed.
     */
    private void resetTimerView(View timerView) {
        ((TextView)timerView.findViewById(ViewIds.days)).setText(" - ");
        ((TextView)timerView.findViewById(ViewIds.timeTrigger)).setText(" - ");
        this.dimView(timerView);
    }

    /**
     * Dims the infoLayout child when the view has one, leaving the rest, such as the check box, at
     * full opacity. Otherwise the whole view goes to 0.5. undimView mirrors this with 1.0.
     */
    private void dimView(View view) {
        View infoLayout = view.findViewById(ViewIds.infoLayout);
        if(infoLayout != null) {
            infoLayout.setAlpha(0.5F);
        } else {
            view.setAlpha(0.5F);
        }
    }

    private void undimView(View view) {
        View infoLayout = view.findViewById(ViewIds.infoLayout);
        if(infoLayout != null) {
            infoLayout.setAlpha(1.0F);
        } else {
            view.setAlpha(1.0F);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(MenuRes.submit_timer, menu);
        // Starts at 127, so save looks inactive until hasChanges raises it to 255.
        this.menuIcon = menu.getItem(0).getIcon();
        this.menuIcon.setAlpha(127);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is hidden while an override timer is active.
        menu.getItem(0).setVisible(!this.hasOverrideTimer());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int itemId = item.getItemId();
        // Sends only when there are changes; a tap with no changes is still consumed.
        if(itemId == ViewIds.menu_save) {
            if(this.hasChanges()) {
                this.save();
            }
        } else if(itemId == android.R.id.home) {
            if(this.hasChanges()) {
                this.confirmDiscard();
            } else {
                this.finish();
            }
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * Passes both profiles so the edit screen can return them. "timer" is 0, 1 or 2 by row id, and
     * an id outside the three leaves it unset. The result arrives in onActivityResult under
     * request code 200.
     */
    public void onTimerClicked(View view) {
        Intent intent = new Intent(this, SubHeroWeeklyPlannerEditActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("CHARGING_PROFILE", this.currentProfile);
        data.putSerializable("ORIGINAL_CHARGING_PROFILE", this.originalProfile);
        int i = view.getId();
        if(i == ViewIds.element1) {
            data.putInt("timer", 0);
        } else if(i == ViewIds.element2) {
            data.putInt("timer", 1);
        } else if(i == ViewIds.element3) {
            data.putInt("timer", 2);
        }

        intent.putExtras(data);
        this.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 comes from the timer edit screen and 201 from the cheap-charging screen. -1 is
        // Activity.RESULT_OK, so a cancelled return leaves everything untouched.
        if((requestCode == 200 || requestCode == 201) && resultCode == -1) {
            this.currentProfile = (ChargingProfile)data.getSerializableExtra("CHARGING_PROFILE");
            // Runs after currentProfile is replaced, so the returned original is only taken when
            // the edited profile equals the stored one or none is stored.
            this.backupOriginal((ChargingProfile)data.getSerializableExtra("ORIGINAL_CHARGING_PROFILE"));
            this.updateTimers();
            this.updateOverrideTimer();
            // setChecked can fire onCheckedChanged, which writes the same value back into the
            // profile.
            this.climatizationSwitch.setChecked(this.currentProfile.isClimatizationEnabled());
            this.updateCheapCharging();
        }

    }

    /**
     * Switch toggles write into currentProfile. Before a profile has arrived, they only refresh
     * the save icon.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(this.currentProfile != null) {
            int id = buttonView.getId();
            if(id == ViewIds.climSwitch) {
                this.currentProfile.setClimatizationEnabled(isChecked);
                this.updateTimers();
            } else if(id == ViewIds.cheap_charging_switch) {
                // The cheap-charging flag can only be stored when the profile has a window.
                // updateCheapCharging then recomputes the switch from the profile and the timer
                // rows.
                if(this.currentProfile.getPreferredCharginWindow() != null) {
                    this.currentProfile.getPreferredCharginWindow().setEnabled(isChecked);
                }

                this.updateCheapCharging();
                this.updateTimers();
            }
        }

        // Called for its side effect on the save icon alpha; the result is discarded.
        this.hasChanges();
    }

    public void onTimeframeClicked(View view) {
        Intent intent = new Intent(this, SubHeroWeeklyPlannerCheapChargingActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("CHARGING_PROFILE", this.currentProfile);
        data.putSerializable("ORIGINAL_CHARGING_PROFILE", this.originalProfile);
        intent.putExtras(data);
        // The result arrives in onActivityResult under request code 201.
        this.startActivityForResult(intent, 201);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // 4 is KeyEvent.KEYCODE_BACK. Back with unsaved edits opens the discard dialog instead of
        // leaving.
        if(keyCode == 4 && this.hasChanges()) {
            this.confirmDiscard();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    private void confirmDiscard() {
        AlertDialog.Builder saveConfirmationDialog = new AlertDialog.Builder(this);
        // Not cancelable, so the user must pick a button. The positive button sends through save;
        // the negative one finishes without sending.
        saveConfirmationDialog.setMessage(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_POPUP_DISCARD_NOTE).setCancelable(false).setPositiveButton(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_POPUP_DISCARD_BTN_SEND, new DiscardSaveListener(this)).setNegativeButton(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_SETTINGS_POPUP_DISCARD_BTN_DISCARD, new DiscardCancelListener(this));
        AlertDialog alert = saveConfirmationDialog.create();
        alert.show();
    }

    /**
     * Counts only when an override timer exists and is enabled. After DeleteOverrideTimerListener
     * disables it, this returns false.
     */
    private boolean hasOverrideTimer() {
        return this.currentProfile != null && this.currentProfile.getOverrideTimer() != null && this.currentProfile.getOverrideTimer().isTimerEnabled();
    }

    // Also highlights the save icon when the profile differs from the original.
    final boolean hasChanges() {
        // Stays false while no original is stored, and the icon is then left alone. For example,
        // unchecking timer 2 makes equals fail, returning true and setting alpha 255; checking it
        // again restores equality and alpha 127.
        boolean hasChanges = false;
        if(this.originalProfile != null) {
            if(!this.originalProfile.equals(this.currentProfile)) {
                hasChanges = true;
            }

            if(hasChanges) {
                if(this.menuIcon != null) {
                    this.menuIcon.setAlpha(255);
                }
            } else if(this.menuIcon != null) {
                this.menuIcon.setAlpha(127);
            }
        }

        return hasChanges;
    }

    @Override
    public void onStateChanged(int remote, boolean touched) {
        // Remote code 0 while the state manager reports an active remote locks the rows and the
        // override controls. Any other case unlocks them, subject to remoteInProgress, and resets
        // the remote state to inactive.
        if(remote == 0 && this.getRemoteCommunication().getStateManager().isRemoteActive()) {
            ViewAnimations.disableViews(new View[]{this.overrideTimerRemovable, this.nextDepartureText});
            this.lockTimers();
        } else {
            ViewAnimations.enableViews(new View[]{this.overrideTimerRemovable, this.nextDepartureText});
            this.unlockTimers();
            this.getRemoteCommunication().getStateManager().setRemoteState(RemoteState.REMOTE_STATE_INACTIVE);
        }

    }

    final void save() {
        this.sendAndFinish();
    }

    /**
     * finish is called first, then the profile is sent and the CHARGING_CONTROL service started;
     * currentProfile is cleared last.
     */
    private void sendAndFinish() {
        this.finish();
        this.getChargingProfileCommunication().sendChargingProfile(this.currentProfile);
        this.getRemoteCommunication().getStateManager().startRemoteService(ServiceType.CHARGING_CONTROL);
        this.currentProfile = null;
    }

    @Override
    public void onRemoteDialogSelection(ServiceType type, RemoteDialogSelection selection) {
        // YES sends and leaves; any other selection leaves without sending.
        if(selection == RemoteDialogSelection.YES) {
            this.sendAndFinish();
        } else {
            this.finish();
        }

    }

    /** A timer row was tapped: edit that timer. */
    static class RowClickListener implements View.OnClickListener {
        private final SubHeroWeeklyPlannerSetupActivity activity;

        RowClickListener(SubHeroWeeklyPlannerSetupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            this.activity.onTimerClicked(v);
        }
    }

    /** Hides the cheap charging time frame once it has faded out. */
    static class FadeOutListener extends AnimatorListenerAdapter {
        private final SubHeroWeeklyPlannerSetupActivity activity;

        FadeOutListener(SubHeroWeeklyPlannerSetupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // INVISIBLE matches the value 4 that updateCheapCharging checks before fading out
            // again.
            this.activity.cheapChargingTimeframe.setVisibility(View.INVISIBLE);
        }
    }

    /** Removes the override timer and sends the profile. */
    static class DeleteOverrideTimerListener implements View.OnClickListener {
        private final SubHeroWeeklyPlannerSetupActivity activity;

        DeleteOverrideTimerListener(SubHeroWeeklyPlannerSetupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Disables the override timer in place and sets remoteInProgress so the banner stays
            // and the rows stay locked. It then redraws and saves, which sends the profile and
            // finishes.
            if (this.activity.currentProfile != null && this.activity.currentProfile.getOverrideTimer() != null) {
                this.activity.currentProfile.getOverrideTimer().setTimerEnabled(false);
                this.activity.remoteInProgress = true;
                this.activity.updateTimers();
                this.activity.updateOverrideTimer();
                this.activity.save();
            }
        }
    }

    /** A timer's check box: switches the timer on or off. */
    static class TimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final SubHeroWeeklyPlannerSetupActivity activity;
        private final List timers;
        private final int index;
        private final View row;

        TimerCheckedListener(SubHeroWeeklyPlannerSetupActivity activity, List timers, int index, View row) {
            this.activity = activity;
            this.timers = timers;
            this.index = index;
            this.row = row;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ((Timer)this.timers.get(this.index)).setTimerEnabled(isChecked);
            // The timer in the shared list has just been updated; the row's dimming follows the
            // new state.
            if (isChecked) {
                this.activity.undimView(this.row);
            } else {
                this.activity.dimView(this.row);
            }

            // hasEnabledTimer reads the check boxes, which already reflect this change.
            if (this.activity.hasEnabledTimer()) {
                this.activity.enableClimatization();
                this.activity.enableCheapCharging();
            } else {
                this.activity.disableClimatization();
                this.activity.disableCheapCharging();
            }

            // updateCheapCharging can force the cheap-charging switch off when the last timer is
            // unchecked. updateTimers then redraws the row icons to match.
            this.activity.updateCheapCharging();
            this.activity.updateTimers();
            // Refreshes the save icon alpha; the result is unused.
            this.activity.hasChanges();
        }
    }

    /** "Send" in the discard dialog. */
    static class DiscardSaveListener implements DialogInterface.OnClickListener {
        private final SubHeroWeeklyPlannerSetupActivity activity;

        DiscardSaveListener(SubHeroWeeklyPlannerSetupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // save sends without checking hasChanges; the dialog only appears when changes exist.
            this.activity.save();
        }
    }

    /** "Discard" in the discard dialog. */
    static class DiscardCancelListener implements DialogInterface.OnClickListener {
        private final SubHeroWeeklyPlannerSetupActivity activity;

        DiscardCancelListener(SubHeroWeeklyPlannerSetupActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Leaves without sending, so the edits in currentProfile are dropped.
            this.activity.finish();
        }
    }
}
