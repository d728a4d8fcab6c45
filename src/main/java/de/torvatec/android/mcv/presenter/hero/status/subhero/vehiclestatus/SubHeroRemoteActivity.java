/*
 * Screen for the remote actions lights, horn, unlock and lock on the selected vehicle. Buttons are
 * laid out when onSetSelectedVehicle delivers a vehicle: each action whose activation is ACTIVATED
 * or NOT_ACTIVATED gets a button, and NOT_ACTIVATED ones are greyed out. A tap goes through
 * confirmServiceAllowed, fades out the remote text and starts the call on the remote
 * communication. While the activity is started, StateHandler receives remote state changes and
 * disables the buttons during a request and re-enables them afterwards. RemoteProgressView
 * callbacks fade the text back in and reset the state.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.DrawableIds;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ViewAnimations;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog.RemoteDialogListener;
import de.torvatec.android.mcv.presenter.hero.status.RemoteSOCWarningDialog.RemoteDialogListener.RemoteDialogSelection;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView.ProgressListener;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle.Activation;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SubHeroRemoteActivity extends McvBaseActivity implements RemoteDialogListener, ProgressListener {

  private ImageButton lightsButton;
  private ImageButton hornButton;
  private ImageButton lockDoorButton;
  private ImageButton unlockDoorButton;
  private RemoteProgressView progressView;
  private TextView serviceNotActivatedText;
  private View remoteTextView;
  private StateManager stateManager;
  /**
   * Registered with the StateManager only between onStart and onStop, so state messages reach this
   * activity only while it is started.
   */
  private final Handler stateHandler = new StateHandler(this);
  /**
   * Charging level from the last vehicle status; it stays 0 until a status arrives and is read by
   * confirmServiceAllowed.
   */
  private int chargingLevel;
  /**
   * Read once in onCreate from the selected vehicle; decides whether confirmServiceAllowed checks
   * the charging level at all.
   */
  private String bodyType;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.subhero_status_remoteview);

    // This StateManager is used for handler registration, for the sending check in
    // ProgressClickListener and for the state reset in onStateChanged.
    stateManager = getRemoteCommunication().getStateManager();
    progressView = (RemoteProgressView) findViewById(ViewIds.remoteProgressView1);
    progressView.setRemoveOnFinish(false);
    progressView.setRemoteProgressViewListener(this);
    progressView.setOnClickListener(new ProgressClickListener(this));
    remoteTextView = findViewById(ViewIds.remoteText);
    serviceNotActivatedText = (TextView) findViewById(ViewIds.remoteServiceNotActivatedText);
    Vehicle selectedVehicle = getDataManager().getSelectedVehicle();
    bodyType = selectedVehicle.getBodyType();

    // The buttons are not built here; configureButtons runs only from onSetSelectedVehicle.
    getVehicleCommunication().requestVehicles();
    getVehicleStatusCommunication().requestVehicleStatus();
  }

  @Override
  public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean isCachedVehicle) {
    super.onReceivedVehicleStatus(vehicleStatus, isCachedVehicle);
    chargingLevel = vehicleStatus.getChargingLevelHv();

  };

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with removeHandler in onStop, so the state manager holds the handler only while the
    // activity is started.
    stateManager.addHandler(stateHandler);
  }

  @Override
  protected void onStop() {
    super.onStop();
    stateManager.removeHandler(stateHandler);
  }

  private static class StateHandler extends Handler {

    /**
     * The weak reference lets the activity be collected while a message is still queued; messages
     * that arrive after that are dropped.
     */
    private final WeakReference<SubHeroRemoteActivity> activityRef;

    StateHandler(final SubHeroRemoteActivity activity) {
      activityRef = new WeakReference<SubHeroRemoteActivity>(activity);
    }

    @Override
    public void handleMessage(final Message msg) {
      SubHeroRemoteActivity activity = activityRef.get();
      if (activity != null) {
        // msg.what carries the ordinal of a RemoteState. Active and initiated states disable the
        // buttons while a request runs; inactive and error states enable them again.
        StateManager.RemoteState remoteState = StateManager.RemoteState.values()[msg.what];
        switch (remoteState) {
        case REMOTE_STATE_ACTIVE_SERVER:
        case REMOTE_STATE_ACTIVE_VEHICLE:
        case REMOTE_STATE_INITIATED:
          activity.disableButtons();
          break;
        case REMOTE_STATE_INACTIVE:
        case REMOTE_STATE_INACTIVE_DONE:
        case REMOTE_STATE_ERROR_VEHICLE:
        case REMOTE_STATE_ERROR_SERVER:
          activity.enableButtons();
          break;
        default:
          break;
        }
      }
    }
  }

  @Override
  public void onSetSelectedVehicle(Vehicle vehicle, boolean isCachedVehicle) {
    // Rebuilds the button layout each time a vehicle is delivered, whether cached or not.
    configureButtons(vehicle);
  }

  private void configureButtons(Vehicle selectedVehicle) {

    // Ranges from 0 to 4. Only 4, meaning every action is offered, selects the fixed four-button
    // layout.
    final int numberOfButtons = countActiveButtons(selectedVehicle);

    // One listener per action, shared by whichever button ends up holding that action.
    HornClickListener hornClickListener = new HornClickListener(this);
    LightsClickListener lightsClickListener = new LightsClickListener(this);
    UnlockClickListener unlockClickListener = new UnlockClickListener(this);
    LockClickListener lockClickListener = new LockClickListener(this);

    // All four fixed buttons get listeners; the NOT_ACTIVATED greying below still applies to this
    // layout.
    if (numberOfButtons >= 4) { // four-button layout
      unlockDoorButton = (ImageButton) findViewById(ViewIds.btn_unlockdoor);
      unlockDoorButton.setOnClickListener(unlockClickListener);
      lockDoorButton = (ImageButton) findViewById(ViewIds.btn_lockdoor);
      lockDoorButton.setOnClickListener(lockClickListener);
      hornButton = (ImageButton) findViewById(ViewIds.btn_blowhorn);
      hornButton.setOnClickListener(hornClickListener);
      lightsButton = (ImageButton) findViewById(ViewIds.btn_flashlights);
      lightsButton.setOnClickListener(lightsClickListener);
    } else { // fewer buttons: use the three/two/one layout
      // In the alternate layout each offered action takes the highest slot still free, in the
      // order lights, horn, unlock, lock. buttonCount drops by one for every placed button.
      findViewById(ViewIds.four_buttons).setVisibility(View.GONE);
      findViewById(ViewIds.three_two_one_buttons).setVisibility(View.VISIBLE);
      int buttonCount = numberOfButtons;

      // Lights flash
      if (selectedVehicle.getLightFlash() == Activation.ACTIVATED
          || selectedVehicle.getLightFlash() == Activation.NOT_ACTIVATED) {
        // For example, with lights, horn and unlock offered and lock not, the count is 3: lights
        // takes btn_three (count 2), horn takes btn_two (count 1) and unlock takes btn_one. With
        // only lights and lock, the count is 2: lights takes btn_two and lock takes btn_one.
        if (buttonCount >= 3) {
          lightsButton = (ImageButton) findViewById(ViewIds.btn_three);
        } else if (buttonCount >= 2) {
          lightsButton = (ImageButton) findViewById(ViewIds.btn_two);
        } else {
          lightsButton = (ImageButton) findViewById(ViewIds.btn_one);
        }
        // Slot buttons are shared between actions, so the chosen slot is made visible and given
        // this action's icon and listener here.
        lightsButton.setVisibility(View.VISIBLE);
        lightsButton.setImageResource(DrawableIds.ic_subhero_remote_lights_normal); // TODO:
                                                                                    // Check
                                                                                    // if
                                                                                    // we
                                                                                    // need
                                                                                    // to
                                                                                    // set
                                                                                    // this
                                                                                    // here?!
                                                                                    // See
                                                                                    // check
                                                                                    // below.
        lightsButton.setOnClickListener(lightsClickListener);
        buttonCount--;
      }

      // Horn blow
      if (selectedVehicle.getHornBlow() == Activation.ACTIVATED
          || selectedVehicle.getHornBlow() == Activation.NOT_ACTIVATED) {
        if (buttonCount >= 3) {
          hornButton = (ImageButton) findViewById(ViewIds.btn_three);
        } else if (buttonCount >= 2) {
          hornButton = (ImageButton) findViewById(ViewIds.btn_two);
        } else {
          hornButton = (ImageButton) findViewById(ViewIds.btn_one);
        }
        hornButton.setVisibility(View.VISIBLE);
        hornButton.setImageResource(DrawableIds.ic_subhero_remote_horn_normal);
        hornButton.setOnClickListener(hornClickListener);
        buttonCount--;
      }

      // Unlock door
      if (selectedVehicle.getDoorUnlock() == Activation.ACTIVATED
          || selectedVehicle.getDoorUnlock() == Activation.NOT_ACTIVATED) {
        // Unlock never needs btn_three. With three actions offered, lights or horn is among them
        // and has already taken that slot.
        if (buttonCount >= 2) {
          unlockDoorButton = (ImageButton) findViewById(ViewIds.btn_two);
        } else {
          unlockDoorButton = (ImageButton) findViewById(ViewIds.btn_one);
        }
        unlockDoorButton.setVisibility(View.VISIBLE);
        unlockDoorButton.setImageResource(DrawableIds.ic_subhero_remote_unlock_car_normal);
        unlockDoorButton.setOnClickListener(unlockClickListener);
        buttonCount--;
      }

      // Lock door
      if (selectedVehicle.getDoorLock() == Activation.ACTIVATED
          || selectedVehicle.getDoorLock() == Activation.NOT_ACTIVATED) {
        // Lock is placed last, so when it is offered it always lands on btn_one.
        lockDoorButton = (ImageButton) findViewById(ViewIds.btn_one);
        lockDoorButton.setImageResource(DrawableIds.ic_subhero_remote_lock_car_normal);
        lockDoorButton.setOnClickListener(lockClickListener);
        lockDoorButton.setVisibility(View.VISIBLE);
        buttonCount--;
      }

    }

    // Runs for both layouts after every button field is assigned, since the greying acts on those
    // fields.
    if (hasUnavailableButtons(selectedVehicle)) {
      disableUnavailableButtons(selectedVehicle);
    }
  }

  private void disableUnavailableButtons(Vehicle selectedVehicle) {
    // NOT_ACTIVATED actions keep their button, but at half opacity and not clickable. The
    // not-activated notice is shown once at least one such button is found.
    List<ImageButton> unavailableButtons = new ArrayList<ImageButton>();

    if (selectedVehicle.getDoorLock() == Activation.NOT_ACTIVATED) {
      unavailableButtons.add(lockDoorButton);
    }
    if (selectedVehicle.getDoorUnlock() == Activation.NOT_ACTIVATED) {
      unavailableButtons.add(unlockDoorButton);
    }
    if (selectedVehicle.getLightFlash() == Activation.NOT_ACTIVATED) {
      unavailableButtons.add(lightsButton);
    }

    if (selectedVehicle.getHornBlow() == Activation.NOT_ACTIVATED) {
      unavailableButtons.add(hornButton);
    }

    for (ImageButton button : unavailableButtons) {
      disableButton(button);
    }

    if (unavailableButtons != null && unavailableButtons.size() > 0) {
      serviceNotActivatedText.setVisibility(View.VISIBLE);
    }
  }

  private void disableButton(ImageButton button) {
    button.setAlpha(0.5f);
    button.setClickable(false);
  }

  private int countActiveButtons(Vehicle selectedVehicle) {
    int buttonCount = 0;
    // Counts the actions whose activation is ACTIVATED or NOT_ACTIVATED. Any other value,
    // including null, leaves that action without a button.
    if (selectedVehicle.getDoorLock() == Activation.ACTIVATED
        || selectedVehicle.getDoorLock() == Activation.NOT_ACTIVATED) {
      buttonCount++;
    }
    if (selectedVehicle.getDoorUnlock() == Activation.ACTIVATED
        || selectedVehicle.getDoorUnlock() == Activation.NOT_ACTIVATED) {
      buttonCount++;
    }
    if (selectedVehicle.getLightFlash() == Activation.ACTIVATED
        || selectedVehicle.getLightFlash() == Activation.NOT_ACTIVATED) {
      buttonCount++;
    }
    if (selectedVehicle.getHornBlow() == Activation.ACTIVATED
        || selectedVehicle.getHornBlow() == Activation.NOT_ACTIVATED) {
      buttonCount++;
    }
    return buttonCount;
  }

  private boolean hasUnavailableButtons(Vehicle selectedVehicle) {
    return (selectedVehicle.getDoorLock() == Activation.NOT_ACTIVATED
        || selectedVehicle.getDoorUnlock() == Activation.NOT_ACTIVATED
        || selectedVehicle.getLightFlash() == Activation.NOT_ACTIVATED || selectedVehicle.getHornBlow() == Activation.NOT_ACTIVATED);
  }

  private void disableButtons() {
    // Called from StateHandler while a remote request is active or being initiated.
    ViewAnimations.disableButtons(new ImageButton[] { unlockDoorButton, lockDoorButton, hornButton, lightsButton });
  }

  private void enableButtons() {
    // Called from StateHandler once the remote state is inactive, done or in error.
    ViewAnimations.enableButtons(new ImageButton[] { unlockDoorButton, lockDoorButton, hornButton, lightsButton });
  }

  private void fadeOutRemoteText(boolean animated) {
    // Animated fades run for 500 ms on the view's alpha property; otherwise the alpha is set at
    // once.
    if (animated) {
      ObjectAnimator alpha = ObjectAnimator.ofFloat(remoteTextView, "alpha", 0f);
      alpha.setDuration(500);
      alpha.start();
    } else {
      remoteTextView.setAlpha(0f);
    }
  }

  private void fadeInRemoteText(boolean animated) {
    if (animated) {
      ObjectAnimator alpha = ObjectAnimator.ofFloat(remoteTextView, "alpha", 1f);
      alpha.setDuration(500);
      alpha.start();
    } else {
      remoteTextView.setAlpha(1f);
    }
  }

  private boolean confirmServiceAllowed(ServiceType serviceType) {
    boolean allowServiceCall = true;
    // Only vehicles whose body type is not conventional are checked. For them, CLIMATE_NOW at a
    // charging level of 20 or below is blocked and RemoteSOCWarningDialog is shown with the
    // service type and level. For example, 20 blocks and 21 passes. Every other service type is
    // allowed.
    if (!de.torvatec.android.communicate.util.BodyTypes.isConventional(bodyType)) {
      if (chargingLevel <= 20 && serviceType.equals(ServiceType.CLIMATE_NOW)) {
        // show warning dialog here!
        allowServiceCall = false;
        RemoteSOCWarningDialog remoteDialog = RemoteSOCWarningDialog.newInstance(serviceType, chargingLevel);
        remoteDialog.show(getFragmentManager(), "Remote Dialog");
      }
    }
    return allowServiceCall;
  }

  @Override
  public void onStateChanged(int state, boolean fade) {
    // State 0 fades the remote text out. Any other value fades it back in and sets the state
    // manager to REMOTE_STATE_INACTIVE, a state StateHandler answers by enabling the buttons.
    if (state == 0) {
      fadeOutRemoteText(fade);
    } else {
      fadeInRemoteText(fade);
      getRemoteCommunication().getStateManager().setState(StateManager.RemoteState.REMOTE_STATE_INACTIVE);
    }
  }

  @Override
  public void onRemoteDialogSelection(ServiceType servicetype, RemoteDialogSelection choice) {
    // Only a YES runs the chosen service, fading the remote text first just as a button tap does.
    // NO, or any service type not listed, does nothing.
    if (choice == RemoteDialogSelection.YES) {
      switch (servicetype) {
      case DOOR_LOCK:
        fadeOutRemoteText(true);
        getRemoteCommunication().doorLock(false);
        break;
      case DOOR_UNLOCK:
        fadeOutRemoteText(true);
        getRemoteCommunication().doorUnlock(false);
        break;
      case HORN_BLOW:
        fadeOutRemoteText(true);
        getRemoteCommunication().hornBlow(false);
        break;
      case LIGHT_FLASH:
        fadeOutRemoteText(true);
        getRemoteCommunication().lightFlash(false);
        break;
      default:
        break;
      }
    }

  }

  /** Runs a remote service when the SOC check allows it (else the warning dialog decides). */
  abstract static class ServiceClickListener implements View.OnClickListener {

    private final SubHeroRemoteActivity activity;
    private final ServiceType serviceType;

    ServiceClickListener(SubHeroRemoteActivity activity, ServiceType serviceType) {
      this.activity = activity;
      this.serviceType = serviceType;
    }

    @Override
    public void onClick(View v) {
      // Each subclass fixes its ServiceType in its constructor and supplies only the remote call
      // in run. The allowance check and the text fade happen here, and run is reached only when
      // the check passes.
      if (activity.confirmServiceAllowed(serviceType)) {
        activity.fadeOutRemoteText(true);
        run(activity);
      }
    }

    abstract void run(SubHeroRemoteActivity activity);
  }

  static class HornClickListener extends ServiceClickListener {

    HornClickListener(SubHeroRemoteActivity activity) {
      super(activity, ServiceType.HORN_BLOW);
    }

    @Override
    void run(SubHeroRemoteActivity activity) {
      activity.getRemoteCommunication().hornBlow(false);
    }
  }

  static class LightsClickListener extends ServiceClickListener {

    LightsClickListener(SubHeroRemoteActivity activity) {
      super(activity, ServiceType.LIGHT_FLASH);
    }

    @Override
    void run(SubHeroRemoteActivity activity) {
      activity.getRemoteCommunication().lightFlash(false);
    }
  }

  static class UnlockClickListener extends ServiceClickListener {

    UnlockClickListener(SubHeroRemoteActivity activity) {
      super(activity, ServiceType.DOOR_UNLOCK);
    }

    @Override
    void run(SubHeroRemoteActivity activity) {
      activity.getRemoteCommunication().doorUnlock(false);
    }
  }

  static class LockClickListener extends ServiceClickListener {

    LockClickListener(SubHeroRemoteActivity activity) {
      super(activity, ServiceType.DOOR_LOCK);
    }

    @Override
    void run(SubHeroRemoteActivity activity) {
      activity.getRemoteCommunication().doorLock(false);
    }
  }

  /** A tap on a finished progress view dismisses it: the remote text comes back, the state is reset. */
  static class ProgressClickListener implements View.OnClickListener {

    private final SubHeroRemoteActivity activity;

    ProgressClickListener(SubHeroRemoteActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      // Taps while a request is sending are ignored. Otherwise the progress view fades to
      // transparent over 500 ms, and onStateChanged(1, true) brings back the remote text and
      // resets the state.
      if (!activity.stateManager.isSending()) {
        ObjectAnimator.ofFloat(v, "alpha", 0f).setDuration(500).start();
        activity.onStateChanged(1, true);
      }
    }
  }
}
