/*
 * Shows the weekly-planner charging overview for the selected vehicle: the upcoming departure
 * timer (or an enabled override timer), the climatization and off-peak flags, and the current plug
 * and charging state. onCreate binds the views and reads the vehicle's charging-control
 * activation. onStart then requests the charging profile and the vehicle status. Their callbacks
 * both feed updateTimerDisplay, which renders from the stored chargingProfile and does nothing
 * until a profile has arrived. Editing via the menu or a container click opens the setup screen
 * only when the weekly planner is the active charging control.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources.ColorIds;
import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.MenuRes;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.util.TimerDaysFormatter;
import de.torvatec.android.mcv.presenter.hero.status.subhero.weeklyplanner.view.TimerView;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.ChargingMode;
import de.torvatec.android.remote.model.dto.ChargingProfileData.ChargingProfile.OverrideTimer;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle.Activation;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.android.remote.model.dto.VehicleStatus.ChargingStatus;
import de.torvatec.android.remote.model.dto.VehicleStatus.ConnectionStatus;

import java.util.GregorianCalendar;
import java.util.List;

public class SubHeroWeeklyPlannerOverviewActivity extends McvBaseActivity {
   private TextView headingText;
   private TextView offPeakText;
   private ImageView offPeakImage;
   private TextView climatizeText;
   private ImageView climatizeImage;
   private TimerView timeView;
   /**
    * Last profile received from the charging-profile callback; it stays null until then, and every
    * timer rendering path needs it.
    */
   private ChargingProfile chargingProfile;
   private TextView timerName;
   private TextView timerActive;
   private TextView chargingStateText;
   private TextView departureTimeText;
   /**
    * Held as a plain View because only its visibility is switched.
    */
   private View overrideTimerText;
   /**
    * Fixed once in onCreate; it gates both the edit menu and the container click that opens the
    * setup screen.
    */
   private boolean weeklyPlannerActive;
   private View notActivatedText;
   private StateManager stateManager;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.subhero_status_weeklyplanner_overview);
      this.headingText = (TextView)this.findViewById(ViewIds.heading);
      this.offPeakText = (TextView)this.findViewById(ViewIds.off_peak_text);
      this.climatizeText = (TextView)this.findViewById(ViewIds.climatize_text);
      this.offPeakImage = (ImageView)this.findViewById(ViewIds.off_peak_image);
      this.climatizeImage = (ImageView)this.findViewById(ViewIds.climatize_image);
      this.timeView = (TimerView)this.findViewById(ViewIds.time);
      this.timerName = (TextView)this.findViewById(ViewIds.timer_name);
      this.timerActive = (TextView)this.findViewById(ViewIds.timer_active);
      this.chargingStateText = (TextView)this.findViewById(ViewIds.chargingState);
      this.departureTimeText = (TextView)this.findViewById(ViewIds.sending_departuretime);
      this.overrideTimerText = this.findViewById(ViewIds.override_timer_text);
      this.notActivatedText = this.findViewById(ViewIds.textChargingControlNotActivated);
      // Must be assigned before updateDepartureTimeVisibility runs at the end of onCreate, which
      // dereferences it.
      this.stateManager = this.getRemoteCommunication().getStateManager();
      Activation chargingControlState = this.getDataManager().getSelectedVehicle().getChargingControl();
      // Only WEEKLY_PLANNER enables editing; every other activation, including NOT_ACTIVATED,
      // leaves this false.
      this.weeklyPlannerActive = chargingControlState == Activation.WEEKLY_PLANNER;
      this.showNotActivatedNotice(chargingControlState);
      this.updateDepartureTimeVisibility();
   }

   @Override
   protected void onStart() {
      super.onStart();
      // The animation is stopped only when a non-cached charging profile arrives; vehicle status
      // results never stop it.
      this.startProgressAnimation();
      this.getChargingProfileCommunication().request();
      this.getVehicleStatusCommunication().request();
   }

   @Override
   public void onReceivedChargingProfile(ChargingProfile chargingProfile, boolean isCachedData) {
      L.debug("ChargingProfile", "Received " + (isCachedData?"local ":"online ") + "ChargingProfile: " + chargingProfile);
      this.chargingProfile = chargingProfile;
      this.updateTimerDisplay();
      // Cached data is rendered at once while the spinner keeps running, so the screen fills early
      // and is refreshed when the online profile replaces it.
      if(!isCachedData) {
         this.stopProgressAnimation();
      }

      // Re-evaluated on every profile so the sending indicator follows the state manager after
      // requests complete.
      this.updateDepartureTimeVisibility();
   }

   @Override
   public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean cachedData) {
      super.onReceivedVehicleStatus(vehicleStatus, cachedData);
      // A null status leaves the charging label untouched, but the timer display is still
      // refreshed, which recomputes the next timer against the current time.
      if(vehicleStatus != null) {
         this.updateChargingState(vehicleStatus);
      }

      this.updateTimerDisplay();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning true with nothing inflated still shows the options menu, just without the edit
      // entry.
      if(this.weeklyPlannerActive) {
         this.getMenuInflater().inflate(MenuRes.edit_timer, menu);
      }

      return true;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean result;
      if(item.getItemId() == ViewIds.menu_edit) {
         // The view argument is not read by onContainerClicked, so null is passed here.
         this.onContainerClicked(null);
         result = true;
      } else {
         result = super.onOptionsItemSelected(item);
      }

      return result;
   }

   private void updateTimerDisplay() {
      if(this.chargingProfile != null) {
         OverrideTimer overrideTimer = this.chargingProfile.getOverrideTimer();
         // An override timer that exists but is disabled falls back to the weekly timers, just as
         // a missing one does.
         if(overrideTimer == null || !overrideTimer.isTimerEnabled()) {
            this.showNextTimer();
            return;
         }

         this.showOverrideTimer();
      }

   }

   private void showOverrideTimer() {
      OverrideTimer overrideTimer = this.chargingProfile.getOverrideTimer();
      // Hides the weekly-timer labels; showNextTimer makes them visible again when the override is
      // no longer enabled.
      this.findViewById(ViewIds.timer_info_text).setVisibility(View.GONE);
      this.timerName.setVisibility(View.GONE);
      this.timerActive.setVisibility(View.GONE);
      this.overrideTimerText.setVisibility(View.VISIBLE);
      this.headingText.setText(TimerDaysFormatter.formatOverrideHeading(this, overrideTimer).toUpperCase());
      // With an override, climatization and off-peak are always shown inactive, whatever flags the
      // profile carries.
      this.climatizeText.setTextColor(this.getResources().getColor(ColorIds.Gray));
      this.climatizeText.setText(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CLIMATIZE_INACTIVE));
      this.climatizeImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_climatization_inactive);
      this.offPeakText.setTextColor(this.getResources().getColor(ColorIds.Gray));
      this.offPeakImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_cheap_inactive);
      // When the hours value is -1, the time view is not updated and keeps whatever it showed
      // before.
      if(overrideTimer.getDepartureTimeHours() != -1) {
         String departureTime = overrideTimer.getDepartureTimeLocalTimeFormat(this);
         this.timeView.setTime(departureTime);
      }

   }

   private void showNextTimer() {
      List<ChargingProfile.Timer> timers = this.chargingProfile.getTimers();
      // Current time in epoch milliseconds, passed to each timer to measure how far away it is.
      long now = (new GregorianCalendar()).getTimeInMillis();
      ChargingProfile.Timer nextTimer = null;
      int timerIndex = 0;
      // Starts at Long.MAX_VALUE so any positive distance replaces it on the first match.
      long timerDistance = 9223372036854775807L;

      // the next timer is the one with the smallest positive distance from now
      for(int i = 0; i < timers.size(); ++i) {
         ChargingProfile.Timer timer = timers.get(i);
         long distance = timer.getTimeDistance(now);
         // Zero or negative distances are skipped, and the strict comparison keeps the earlier
         // index on ties; for distances -5, 300, 120, 120 the timer at index 2 is chosen.
         if(distance > 0L && distance < timerDistance) {
            timerIndex = i;
            timerDistance = distance;
            nextTimer = timer;
         }
      }

      this.findViewById(ViewIds.timer_info_text).setVisibility(View.VISIBLE);
      this.overrideTimerText.setVisibility(View.GONE);
      // An empty timer list, or one with no positive distance, shows the placeholder time and
      // greys out both flags.
      if(nextTimer == null) {
         this.headingText.setVisibility(View.INVISIBLE);
         this.timeView.setTime("--:--");
         this.timerName.setVisibility(View.INVISIBLE);
         this.timerActive.setVisibility(View.INVISIBLE);
         this.climatizeText.setTextColor(this.getResources().getColor(ColorIds.Gray));
         this.climatizeText.setText(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CLIMATIZE_INACTIVE));
         this.climatizeImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_climatization_inactive);
         this.offPeakText.setTextColor(this.getResources().getColor(ColorIds.Gray));
         this.offPeakImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_cheap_inactive);
         return;
      }

      this.headingText.setVisibility(View.VISIBLE);
      // The title uses the 1-based position in the profile's list, so the timer at index 2 is
      // labelled as number 3.
      this.timerName.setText(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_DEPARTURETIME_TITLE, new Object[]{Integer.valueOf(timerIndex + 1)}));
      this.timerActive.setText(TimerDaysFormatter.formatTimerStatus(this, nextTimer));
      this.timerName.setVisibility(View.VISIBLE);
      this.timerActive.setVisibility(View.VISIBLE);
      this.headingText.setText(TimerDaysFormatter.formatTimerHeading(this, nextTimer).toUpperCase());
      if(this.chargingProfile.isClimatizationEnabled()) {
         // -1 is the ARGB int 0xFFFFFFFF, which is opaque white, used here to mark the flag as
         // active.
         this.climatizeText.setTextColor(-1);
         this.climatizeText.setText(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CLIMATIZE_ACTIVE));
         this.climatizeImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_climatization_active);
      } else {
         this.climatizeText.setTextColor(this.getResources().getColor(ColorIds.Gray));
         this.climatizeText.setText(this.getResources().getString(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CLIMATIZE_INACTIVE));
         this.climatizeImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_climatization_inactive);
      }

      // Off-peak is highlighted only in COST_OPTIMIZED mode; its label text is never changed, only
      // its colour and icon.
      if(this.chargingProfile.getChargingMode() == ChargingMode.COST_OPTIMIZED) {
         this.offPeakText.setTextColor(-1);
         this.offPeakImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_cheap_active);
      } else {
         this.offPeakText.setTextColor(this.getResources().getColor(ColorIds.Gray));
         this.offPeakImage.setImageResource(DrawableIds.ic_subhero_weeklyplanner_timer_cheap_inactive);
      }

      // As with the override timer, a departure hour of -1 leaves the time view unchanged.
      if(nextTimer.getDepartureTimeHours() != -1) {
         String departureTime = nextTimer.getDepartureTimeLocalTimeFormat(this);
         this.timeView.setTime(departureTime);
      }
   }

   /**
    * Maps connection status first and charging status second onto the label's text and colour.
    * Only CONNECTED looks at the charging status. A null at either level shows the unknown label
    * in gray. Enum values outside the listed cases return without touching the label, so it keeps
    * its previous text.
    */
   private void updateChargingState(VehicleStatus vehicleStatus) {
      ConnectionStatus connectionStatus = vehicleStatus.getConnectionStatus();
      if(connectionStatus != null) {
         switch(connectionStatus) {
         case CONNECTED:
            ChargingStatus chargingStatus = vehicleStatus.getChargingStatus();
            if(chargingStatus != null) {
               switch(chargingStatus) {
               case CHARGING:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Blue01));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ACTIVE);
                  return;
               case FINISHED_FULLY_CHARGED:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Blue01));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_FINISHED);
                  return;
               case WAITING_FOR_CHARGING:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Blue01));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_PAUSED);
                  return;
               case NOT_CHARGING:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Blue01));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_PLUGGED_NOT_CHARGING);
                  return;
               case ERROR:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Red));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ERROR);
                  return;
               case INVALID:
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Gray));
                  // An INVALID charging status clears the label instead of showing a message.
                  this.chargingStateText.setText("");
                  return;
               case FINISHED_NOT_FULL:
                  // Finished-but-not-full is the only charging state shown in green; the other
                  // normal states use blue.
                  this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Green));
                  this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_FINISHED_NOT_COMPLETED);
                  return;
               default:
                  return;
               }
            } else {
               this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Gray));
               this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNKNOWN);
               return;
            }
         case DISCONNECTED:
            this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Gray));
            this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNPLUGGED);
            return;
         case ERROR:
            this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Red));
            this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_ERROR);
            return;
         case UNKNOWN:
            this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Gray));
            this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNKNOWN);
            return;
         default:
            return;
         }
      } else {
         this.chargingStateText.setTextColor(this.getResources().getColor(ColorIds.Gray));
         this.chargingStateText.setText(StringIds.SID_CE_BMWIREMOTE_STATUS_TIMER_LABEL_CHARGING_UNKNOWN);
      }

   }

   /**
    * Takes a View so it matches the click-handler signature; the view is not used, and nothing
    * happens unless the weekly planner is active.
    */
   public void onContainerClicked(View view) {
      if(this.weeklyPlannerActive) {
         this.startActivity(new Intent(this, SubHeroWeeklyPlannerSetupActivity.class));
      }

   }

   private void showNotActivatedNotice(Activation chargingControlState) {
      // The notice is only ever made visible here; for other activations its visibility stays as
      // the layout set it.
      if(chargingControlState == Activation.NOT_ACTIVATED) {
         this.notActivatedText.setVisibility(View.VISIBLE);
      }

   }

   private void updateDepartureTimeVisibility() {
      // The sending indicator is shown only while the state manager is sending a charging-control
      // service; any other service or idle state hides it.
      if(this.stateManager.getCurrentServiceType() == ServiceType.CHARGING_CONTROL && this.stateManager.isSending()) {
         this.departureTimeText.setVisibility(View.VISIBLE);
      } else {
         this.departureTimeText.setVisibility(View.GONE);
      }

   }
}
