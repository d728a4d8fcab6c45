/*
 * Base activity that hands subclassing screens their backend communication objects, wires them to
 * the lifecycle and handles common errors, logout and action bar text. onCreate fetches the
 * communication objects from CommunicationManager with this activity as listener. onStart
 * registers it on six of them and onStop removes it again, so those callbacks arrive only while
 * the activity is started. Most listener methods are empty for subclasses to override, while error
 * callbacks, missing vehicles and expired sessions lead to a relogin dialog or a car selection
 * screen. Resume and pause hook into the app session lock, with variants that skip parts of that
 * handling.
 */
package de.torvatec.android.mcv.presenter;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.ActivityResumeHandler;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.AppSessionLock;
import de.torvatec.android.mcv.McvApplication;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.helper.VehicleRequestOptions;
import de.torvatec.android.mcv.presenter.hero.mobility.MobilityManager;
import de.torvatec.android.mcv.presenter.login.LoginActivity;
import de.torvatec.android.mcv.presenter.settings.ChangeCarActivity;
import de.torvatec.android.mcv.presenter.updateinfo.UpdateInfoActivity;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.gcm.PushNotificationCommunication;
import de.torvatec.android.remote.communication.intermodal.IntermodalRoutingCommunication;
import de.torvatec.android.remote.communication.intermodal.IntermodalRoutingListener;
import de.torvatec.android.remote.communication.login.PasswordResetCallback;
import de.torvatec.android.remote.communication.login.ResetSession;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderService;
import de.torvatec.android.remote.communication.remote.SendToCarListener;
import de.torvatec.android.remote.communication.remote.SendToCarService;
import de.torvatec.android.remote.communication.statistic.StatisticCommunication;
import de.torvatec.android.remote.communication.statistic.StatisticListener;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusListener;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusService;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceStatusService;
import de.torvatec.android.remote.model.cache.IDataManager;
import de.torvatec.android.remote.model.dto.AccountSupportList;
import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.IntermodalRouteList;
import de.torvatec.android.remote.model.dto.LastTripContainer;
import de.torvatec.android.remote.model.dto.RangeSpiderData;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

public class McvBaseActivity extends FragmentActivity
  implements ChargingProfileListener, IntermodalRoutingListener, PasswordResetCallback, RangeSpiderListener, SendToCarListener, StatisticListener, VehicleStatusListener, VehicleServiceListener
{
  /**
   * Static, so it is shared by all instances; once relogin has shown a dialog it stops any further
   * logout or no-vehicle dialog while it is true.
   */
  static boolean sShowingLogoutDialog;
  /**
   * False after onCreate via enableSubHeroActionBar; while false, setHeroActionBarLastUpdate and
   * setHeroActionBarHeader leave the custom view untouched.
   */
  private boolean mHeroActionBarEnabled = false;
  private final r mOperationListener = new OperationListener(this);
  private ChargingProfileCommunication mChargingProfileCommunication;
  /**
   * This field, mIsSeverTime and mLastUpdateStatus hold the last values given to
   * setHeroActionBarLastUpdate, so openUpdateInfo can forward them even when the hero bar is off.
   */
  private String mLastUpdate;
  private int mLastUpdateStatus;
  private IDataManager mDataManager;
  private boolean mIsSeverTime;
  private RangeSpiderService mRangeSpiderCommunication;
  private PushNotificationCommunication mPushNotificationCommunication;
  private IntermodalRoutingCommunication mIntermodalRoutingCommunication;
  private SendToCarService mRemoteCommunication;
  private VehicleStatusService mVehicleCommunication;
  private VehicleServiceStatusService mVehicleStatusCommunication;
  private ResetSession mLoginCommunication;
  private StatisticCommunication mStatisticCommunication;

  // lets the operation listener report errors to this activity
  static void access$000(McvBaseActivity activity, Throwable error)
  {
    activity.onError(error);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Each of these gets this activity as its listener argument; the intermodal one gets null and
    // the push one none.
    this.mChargingProfileCommunication = CommunicationManager.getChargingProfileCommunication(this, this);
    this.mRangeSpiderCommunication = CommunicationManager.getRangeSpiderCommunication(this, this);
    this.mRemoteCommunication = CommunicationManager.getRemoteCommunication(this, this);
    this.mVehicleCommunication = CommunicationManager.getVehicleCommunication(this, this);
    this.mVehicleStatusCommunication = CommunicationManager.getVehicleStatusCommunication(this, this);
    this.mLoginCommunication = CommunicationManager.getLoginCommunication(this, this);
    this.mStatisticCommunication = CommunicationManager.getStatisticCommunication(this, this);
    this.mDataManager = CommunicationManager.getDataManager(this);
    this.mIntermodalRoutingCommunication = CommunicationManager.getIntermodalRoutingCommunication(this, null);

    this.mPushNotificationCommunication = CommunicationManager.getPushNotificationCommunication(this);

    this.mVehicleCommunication.setRequestOptions(VehicleRequestOptions.create());

    // Runs after the communication setup and resets the hero flag, so a subclass wanting the hero
    // bar must call enableHeroActionBar after super.onCreate.
    enableSubHeroActionBar();

    s.a(this.mOperationListener);
  }

  protected void onStart()
  {
    super.onStart();
    L.info("Starting MCV Activity: " + getLocalClassName());

    // Pairs with unregisterAllListeners in onStop, limiting callbacks to the started state.
    registerAllListeners();
    AppSettings.onLifecycleEvent("onStart");
  }

  protected void onStop()
  {
    // Listeners are removed before super.onStop, so no callback reaches a stopping activity
    // through them.
    unregisterAllListeners();
    super.onStop();
    AppSettings.onLifecycleEvent("onStop");
  }

  protected void onResume()
  {
    // The resume handler runs first, then the lock check with true, which
    // onResumeWithoutPINTimeout passes as false.
    ActivityResumeHandler.handleResume(this);
    AppSessionLock.checkLock(this, true);
    super.onResume();
  }

  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
  }

  protected void onPause()
  {
    super.onPause();
    // Both pausing and pressing back start the background monitor; onPauseWithoutBGMonitor is the
    // variant that does not.
    AppSessionLock.startBackgroundMonitor(this);
  }

  public void onBackPressed() {
    super.onBackPressed();
    AppSessionLock.startBackgroundMonitor(this);
  }

  /**
   * Calls FragmentActivity.onResume directly, skipping this class's resume handler and lock check,
   * and keeps the current lock running instead.
   */
  protected void onResumeContinueLock() {
    super.onResume();
    AppSessionLock.continueLock();
  }

  /**
   * Skips the resume handler and checks the lock with false instead of true.
   */
  protected void onResumeWithoutPINTimeout() {
    AppSessionLock.checkLock(this, false);
    super.onResume();
  }

  protected void onPauseWithoutBGMonitor() {
    super.onPause();
  }

  /**
   * Needs an action bar on the window, as the result of getActionBar is used without a null check.
   */
  protected void enableHeroActionBar()
  {
    this.mHeroActionBarEnabled = true;

    ActionBar ab = getActionBar();
    ab.setDisplayShowCustomEnabled(true);
    ab.setDisplayShowTitleEnabled(false);
    ab.setDisplayShowHomeEnabled(false);
    ab.setCustomView(AppResources.LayoutIds.hero_actionbar);
  }

  private void enableSubHeroActionBar()
  {
    this.mHeroActionBarEnabled = false;

    ActivityHelper.setupSubHeroActionBar(this);
  }

  /**
   * The view is written only while the hero bar is on, but the three values are always stored.
   * Example: startProgressAnimation passes the updating text, false and 0, which then also become
   * what openUpdateInfo sends.
   */
  protected void setHeroActionBarLastUpdate(String aLastUpdate, boolean aIsServerTime, int aLastUpdateStatus)
  {
    if (this.mHeroActionBarEnabled) {
      View customView = getActionBar().getCustomView();

      TextView lastUpdate = (TextView)customView.findViewById(AppResources.ViewIds.last_update);
      lastUpdate.setText(aLastUpdate);
    }

    this.mLastUpdate = aLastUpdate;
    this.mIsSeverTime = aIsServerTime;
    this.mLastUpdateStatus = aLastUpdateStatus;
  }

  /**
   * Before any setHeroActionBarLastUpdate call the extras are the field defaults: a null string,
   * false and 0.
   */
  public void openUpdateInfo(View v) {
    Intent intent = new Intent(this, UpdateInfoActivity.class);

    Bundle extras = new Bundle();
    extras.putString("last_update", this.mLastUpdate);
    extras.putBoolean("is_server_time", this.mIsSeverTime);
    extras.putInt("last_update_status", this.mLastUpdateStatus);
    intent.putExtras(extras);

    startActivity(intent);
  }

  /**
   * Resolves the resource and goes through the CharSequence overload, so both overloads set the
   * title through ActivityHelper and not through the default activity title.
   */
  public void setTitle(int resid)
  {
    setTitle(getResources().getString(resid));
  }

  public void setTitle(CharSequence title)
  {
    ActivityHelper.setTitle(this, title);
  }

  protected void setHeroActionBarHeader(String aText)
  {
    if (this.mHeroActionBarEnabled) {
      View customView = getActionBar().getCustomView();
      TextView header = (TextView)customView.findViewById(AppResources.ViewIds.header);
      header.setText(aText);
    }
  }

  public void startProgressAnimation()
  {
    ActivityHelper.startProgress(this);

    String progress = getString(AppResources.StringIds.SID_CE_BMWIREMOTE_SUBTITLE_UPDATING_DATA);
    setHeroActionBarLastUpdate(progress, false, 0);
  }

  public void stopProgressAnimation()
  {
    ActivityHelper.stopProgress(this);
  }

  protected IDataManager getDataManager() {
    return this.mDataManager;
  }

  public ChargingProfileCommunication getChargingProfileCommunication() {
    return this.mChargingProfileCommunication;
  }

  protected RangeSpiderService getRangeSpiderCommunication() {
    return this.mRangeSpiderCommunication;
  }

  public SendToCarService getRemoteCommunication() {
    return this.mRemoteCommunication;
  }

  public VehicleStatusService getVehicleCommunication() {
    return this.mVehicleCommunication;
  }

  public VehicleServiceStatusService getVehicleStatusCommunication() {
    return this.mVehicleStatusCommunication;
  }

  public ResetSession getLoginCommunication() {
    return this.mLoginCommunication;
  }

  protected IntermodalRoutingCommunication getIntermodalRoutingCommunication()
  {
    return this.mIntermodalRoutingCommunication;
  }

  /**
   * The home item finishes the activity and reports the event as handled; every other item goes to
   * the superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = true;
    switch (item.getItemId())
    {
    case android.R.id.home:
      finish();
      break;
    default:
      result = super.onOptionsItemSelected(item);
    }

    return result;
  }

  /**
   * Returns the application's initialized flag; onError treats true as a reason not to relogin on
   * a logout error code.
   */
  public boolean isLoginActivity()
  {
    return ((McvApplication)getApplication()).getInitialized();
  }

  /**
   * Calls FragmentActivity.onStart directly, bypassing this class's onStart, so only the login and
   * vehicle listeners are added and no lifecycle event reaches AppSettings; onLoginStop removes
   * the same two.
   */
  protected void onLoginStart() {
    super.onStart();

    this.mLoginCommunication.addListener(this);
    this.mVehicleCommunication.addListener(this);
  }

  protected void onLoginStop() {
    super.onStop();

    this.mLoginCommunication.removeListener(this);
    this.mVehicleCommunication.removeListener(this);
  }

  /**
   * Relogin with the session-expired dialog happens when the error code is null, or when it is
   * "logout" and isLoginActivity returns false. Example: "logout" while the application is
   * initialized only stops the progress, as does any other code.
   */
  public void onError(CommunicationError error)
  {
    stopProgressAnimation();
    if ((error.getErrorCode() == null) || ((error.getErrorCode().equals("logout")) && (!isLoginActivity())))
    {
      L.error("Refresh Token Error : You need to logout!");
      relogin(true);
    }
  }

  /**
   * Operation errors never lead to relogin; the message is toasted only when debug logging is on,
   * with 1 being Toast.LENGTH_LONG.
   */
  private void onError(Throwable error) {
    L.debug("operation error: " + error.getMessage());

    stopProgressAnimation();
    if (L.isDebugEnabled())
      Toast.makeText(this, error.getMessage(), 1).show();
  }

  public void onLoginSuccess()
  {
  }

  /**
   * Vehicle status errors go through the same logout check as other communication errors.
   */
  public void onVehicleStatusError(CommunicationError error)
  {
    onError(error);
  }

  public void onServerError(ServiceStatusData.ServiceType type)
  {
  }

  public void onVehicleServiceSucess(ServiceStatusData.ServiceType type)
  {
  }

  public void onVehicleServiceError(ServiceStatusData.ServiceType type)
  {
  }

  public void onSendToCarSuccessful()
  {
  }

  public void onSendToCarFailed()
  {
  }

  public void onServerSucess(ServiceStatusData.ServiceType type)
  {
  }

  /**
   * A missing VIN opens the car selection with SELECTED_CAR_MISSING set; any other case logs out
   * and shows the no-vehicle dialog.
   */
  public void onSelectedVehicleNotAvailable(boolean vinNotFound, VehicleList vehicles)
  {
    if (vinNotFound)
    {
      Intent intent = new Intent(this, ChangeCarActivity.class);
      intent.putExtra("SELECTED_CAR_MISSING", true);
      startActivity(intent);
    }
    else
    {
      relogin(false);
    }
  }

  /**
   * The mobility manager is reset and the logout issued before any dialog, so the session ends
   * even if no dialog is shown. Both dialogs cannot be cancelled, so the user must press the
   * button, whose listener receives the LoginActivity intent.
   */
  protected void relogin(boolean sessionExpired)
  {
    Intent intent = new Intent(this, LoginActivity.class);
    MobilityManager.getInstance().reset();
    getLoginCommunication().logout();
    // show throws BadTokenException when the activity's window is no longer valid; the flag is set
    // only after show returns, so a failed show leaves it false.
    try {
      if (!sShowingLogoutDialog)
        if (sessionExpired)
        {
          new AlertDialog.Builder(this).setMessage(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_NOTE_AUTOLOGOUT_SESSION).setCancelable(false).setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_TITLE).setPositiveButton(AppResources.StringIds.SID_CE_BMWIREMOTE_OK, new LogoutDialogClickListener(this, intent)).show();
          sShowingLogoutDialog = true;
        }
        else {
          new AlertDialog.Builder(this).setMessage(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_NOTE).setCancelable(false).setTitle(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_TITLE).setPositiveButton(AppResources.StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_BTN_CONFIRM, new NoVehicleDialogClickListener(this, intent)).show();
          sShowingLogoutDialog = true;
        }
    } catch (WindowManager.BadTokenException e) {
      L.logException(e);
    }
  }

  /**
   * The intermodal and statistic communications are not registered here, although the statistic
   * one got this activity as listener in onCreate.
   */
  private void registerAllListeners()
  {
    this.mChargingProfileCommunication.addListener(this);
    this.mRangeSpiderCommunication.addListener(this);
    this.mRemoteCommunication.addListener(this);
    this.mVehicleCommunication.addListener(this);
    this.mVehicleStatusCommunication.addListener(this);
    this.mLoginCommunication.addListener(this);
  }

  private void unregisterAllListeners()
  {
    this.mChargingProfileCommunication.removeListener(this);
    this.mRangeSpiderCommunication.removeListener(this);
    this.mRemoteCommunication.removeListener(this);
    this.mVehicleCommunication.removeListener(this);
    this.mVehicleStatusCommunication.removeListener(this);
    this.mLoginCommunication.removeListener(this);
  }

  public void onPasswordResetDataReceived(AccountSupportList data)
  {
  }

  /**
   * All cached data is cleared before the login screen is opened.
   */
  public void onNoBmwiVehicleAvailable()
  {
    getDataManager().resetAll();
    startActivity(new Intent(this, LoginActivity.class));
  }

  public void onUpdateNotNecessary()
  {
  }

  public void onReceivedVehicleStatus(VehicleStatus vehicleStatus, boolean cachedDataUsed)
  {
  }

  public void onReceivedVehicles(List<VehicleList.Vehicle> vehicles, boolean cachedDataUsed)
  {
  }

  public void onUpdatedVehicleAttributes(VehicleList.Vehicle aVehicle)
  {
  }

  public void onReceivedRangeSpider(RangeSpiderData.RangeSpider rangeSpider, boolean passToCarSupported, boolean isRemoteConfigurable)
  {
  }

  public void onReceivedChargingProfile(ChargingProfileData.ChargingProfile chargingProfileData, boolean cachedDataUsed)
  {
  }

  public void onIntermodalRoutingError(CommunicationError error)
  {
  }

  public void onSetSelectedVehicle(VehicleList.Vehicle aVehicle, boolean selectedVinNotFound)
  {
  }

  public void onReceivedIntermodalRouting(IntermodalRouteList readValue)
  {
  }

  public void onReceivedLastTripData(LastTripContainer.StatisticsDataLastTrip statisticsDataLastTrip, boolean isDataFromCache)
  {
  }

  public void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips statisticsDataAllTrips, boolean isDataFromCache)
  {
  }

  public StatisticCommunication getStatisticCommunication()
  {
    return this.mStatisticCommunication;
  }

  /**
   * Replaces the instance returned by getStatisticCommunication; it is never added to or removed
   * from listener registration by this class.
   */
  public void setStatisticCommunication(StatisticCommunication statisticCommunication)
  {
    this.mStatisticCommunication = statisticCommunication;
  }

  public void onStatisticResetResult(boolean isStatisticResetSuccessful)
  {
  }

  public void onLogoutSuccess()
  {
  }
}
