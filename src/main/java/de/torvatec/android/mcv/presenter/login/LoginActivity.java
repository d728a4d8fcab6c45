/*
 * Runs the first-time login setup as a three-page pager: credentials, vehicle selection and PIN
 * creation, with the pages held by a TabAdapter mirrored onto a hidden action bar. If the stored
 * PIN state is CHECK_PIN, onCreate hands over to PinActivity and finishes at once.
 * loginWithCredentials puts the credentials page into its loading state and starts the login; the
 * answers arrive through callbacks such as onLoginSuccess, onReceivedVehicles and onError, which
 * advance the pager, show dialogs or end the loading state. onLoginSetupFinished stores CHECK_PIN
 * and opens HeroActivity, and onStop logs out unless keepSession is set.
 */
package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppComponentHolder;
import de.torvatec.android.mcv.Constants.PIN_STATE;
import de.torvatec.android.mcv.McvApplication;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.login.fragment.BackDialog;
import de.torvatec.android.mcv.presenter.login.fragment.LoginCarSelectFragment;
import de.torvatec.android.mcv.presenter.login.fragment.LoginCredentialsFragment;
import de.torvatec.android.mcv.presenter.login.fragment.PinCreateFragment;
import de.torvatec.android.mcv.presenter.login.view.LoginViewPager;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.listener.PasswordResetCallback;
import de.torvatec.android.remote.communication.util.Utils;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends McvBaseActivity implements LoginCallback, PasswordResetCallback {

   /**
    * Filled by TabAdapter.getItem when the pager creates page 0, or when notifyCredentialsFragment
    * or setCredentialsFragmentFlag force that creation; it can be null before then.
    */
   private LoginCredentialsFragment credentialsFragment;

   /**
    * Set by TabAdapter.getItem for any page that is neither credentials nor car selection, which
    * with the tabs added in onCreate is the PIN page; resetToLoginTab uses it to clear the entered
    * PIN.
    */
   private PinCreateFragment pinCreateFragment;

   private TabAdapter tabAdapter;

   /**
    * Static, which lets the static dialog listener classes below switch pages; each onCreate
    * overwrites it with the newest instance.
    */
   private static LoginViewPager viewPager;

   /**
    * Public static switch read in onStop: while true, stopping this screen neither cancels
    * requests nor logs out. Nothing in this class sets it.
    */
   public static boolean keepSession = false;

   /**
    * True until the first vehicle answer after a login has been handled; once false, any later
    * answer without a default vehicle ends in the no-vehicle dialog. onLoginSuccess sets it back
    * to true.
    */
   private boolean firstVehicleCheck = true;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The pager is built in code and given a fixed id before setContentView;
      // FragmentPagerAdapter tags its fragments with the container id, so the id must stay stable
      // to find them again after recreation.
      viewPager = new LoginViewPager(this);
      viewPager.setId(ViewIds.pager);
      setContentView(viewPager);

      final ActionBar actionBar = getActionBar();
      // Without an action bar no adapter is built and the PIN-state check is skipped, leaving
      // tabAdapter null.
      if (actionBar != null) {
         actionBar.hide();
         actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
         // The TabAdapter constructor installs itself as the pager's adapter and page listener;
         // the order of addTab calls fixes the page indices 0, 1 and 2 used elsewhere.
         tabAdapter = new TabAdapter(this, viewPager);
         tabAdapter.addTab(actionBar.newTab().setText(StringIds.SID_CE_BMWIREMOTE_FTSETUP_BTN_LOGIN),
               LoginCredentialsFragment.class,
               null);
         tabAdapter.addTab(actionBar.newTab().setText(StringIds.SID_CE_BMWIREMOTE_SETTINGS_CHOOSECAR_NOTE),
               LoginCarSelectFragment.class,
               null);
         tabAdapter.addTab(actionBar.newTab().setText(StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_TITLE),
               PinCreateFragment.class,
               null);

         String pinState;
         int state = AppComponentHolder.getInstance().getPinState();
         // The stored int serves as an index into PIN_STATE.values(), so it must be a valid
         // ordinal; for example CHECK_PIN.ordinal() maps back to CHECK_PIN.
         pinState = PIN_STATE.values()[state].name();
         L.info("PIN", "pin fragment case " + pinState);
         // A stored PIN hands over to the PIN screen; return skips the listener registration
         // below.
         if (state == PIN_STATE.CHECK_PIN.ordinal()) {
            Intent startPinActivityIntent = new Intent(this, PinActivity.class);
            startActivity(startPinActivityIntent);
            finish();
            return;
         }

         if (savedInstanceState != null) {
            // Restores only the action bar selection from the saved "tab" int, default 0; the tab
            // listeners are empty, so the pager itself does not move.
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab", 0));
         }
      }
      // Registered with these four communications so their answers reach the callbacks below.
      getChargingProfileCommunication().addListener(this);
      getRangeSpiderCommunication().addListener(this);
      getRemoteCommunication().addListener(this);
      getVehicleStatusCommunication().addListener(this);
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean result = true;
      // Back with no input method active is consumed and opens BackDialog, told whether the
      // credentials page is showing; any other key, or back while input is active, gets the
      // default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK && !isKeyboardActive()) {
         final FragmentManager fm = getFragmentManager();
         final BackDialog newFragment = new BackDialog(viewPager.getCurrentItem() == 0);
         newFragment.show(fm, "fragment_edit_name");
      }
      else {
         result = super.onKeyUp(keyCode, event);
      }

      return result;
   }

   private boolean isKeyboardActive() {
      final InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

      // InputMethodManager.isActive() without arguments reports whether any view is active in the
      // input method, taken here as the keyboard being up.
      return inputManager != null && inputManager.isActive();
   }

   public void onLoginSetupFinished(View v) {
      // Storing CHECK_PIN first makes the next onCreate of this screen divert to PinActivity.
      AppComponentHolder.getInstance().edit().setPinState(PIN_STATE.CHECK_PIN.ordinal()).commit();
      final Intent startAppActivityIntent = new Intent(this, HeroActivity.class);
      startActivity(startAppActivityIntent);
      finish();
   }

   public void aboutBMW(View v) {
   }

   /**
    * Gets page 0 even if the pager has not created it yet: instantiateItem returns the existing
    * fragment or adds a new one, and finishUpdate commits that pending transaction.
    */
   private void notifyCredentialsFragment() {
      if (credentialsFragment == null) {
         credentialsFragment = (LoginCredentialsFragment) tabAdapter.instantiateItem(viewPager, 0);
         tabAdapter.finishUpdate(viewPager);
      }
      if (credentialsFragment != null) {
         credentialsFragment.showLoadingState();
      }
      else {
         L.debug("Login", "mFirstFragment is null");
      }
   }

   /**
    * Same lookup as notifyCredentialsFragment, then ends the loading state; true tells the
    * fragment the login went through.
    */
   private void setCredentialsFragmentFlag(final boolean isLoginSuccess) {
      if (credentialsFragment == null) {
         credentialsFragment = (LoginCredentialsFragment) tabAdapter.instantiateItem(viewPager, 0);
         tabAdapter.finishUpdate(viewPager);
      }
      if (credentialsFragment != null) {
         credentialsFragment.hideLoadingState(isLoginSuccess);
      }
      else {
         L.debug("Login", "mFirstFragment is null");
      }
   }

   @Override
   public void loginWithCredentials(String username, String password) {
      // The loading state is shown before the request starts, so an answer arriving quickly can
      // still clear it.
      notifyCredentialsFragment();
      getLoginCommunication().login(username, password, true);
   }

   @Override
   public void onLoginSuccess() {
      super.onLoginSuccess();
      L.info("Login", "login successful");
      // A new login re-arms the first-vehicle check used by onReceivedVehicles.
      firstVehicleCheck = true;
   }

   @Override
   public void onNoBmwiVehicleAvailable() {
      try {

         // Cleared before the dialog, so later vehicle answers also take the no-vehicle path.
         firstVehicleCheck = false;

         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_NOTE)
               .setPositiveButton(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_BTN_CONFIRM,
                     new NoVehicleClickListener(this))
               .setTitle(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOVEHICLE_TITLE);
         final AlertDialog alert = builder.create();
         alert.show();
      }
      catch (Exception ex) {
      }
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onStart() {
      // Calls the base class's login-specific start in place of super.onStart.
      super.onLoginStart();
      final Intent intent = getIntent();
      // The dialog cannot be cancelled, so it closes only through its logout button.
      if (intent.getBooleanExtra("WRONG_PIN", false)) {
         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(StringIds.SID_CE_BMWIREMOTE_FTSETUP_NOTE_AUTOLOGOUT_PIN)
               .setPositiveButton(StringIds.SID_CE_BMWIREMOTE_SECUREPIN_LNK_LOGOUT, new LogoutClickListener(this))
               .setTitle(StringIds.SID_CE_BMWIREMOTE_FTSETUP_PINSETUP_HEADLINE_ERROR);
         builder.setCancelable(false);
         final AlertDialog alert = builder.create();
         alert.show();
      }
      // Marks the application as initialized while this screen is started; onStop clears the flag.
      setAppLoginState(true);
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onResume() {
      super.onResumeWithoutPINTimeout();
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onPause() {
      super.onPauseWithoutBGMonitor();
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onStop() {
      super.onLoginStop();

      // Unless keepSession is set, any running request is cancelled and the session logged out
      // when the screen leaves the foreground.
      if (!keepSession) {
         getLoginCommunication().cancel();
         getLoginCommunication().logout(false);
      }

      // Past the credentials page the setup is not kept: the activity finishes instead of coming
      // back on a later page.
      if (viewPager != null && viewPager.getCurrentItem() != 0) {
         finish();
      }

      // Ends a loading state left by a request that was just cancelled.
      if (credentialsFragment != null) {
         credentialsFragment.hideLoadingState(false);
      }
      setAppLoginState(false);
   }

   /**
    * Leaves the communications it was registered with in onCreate (also when it finished there, handing over to
    * the PIN screen); else a later answer would reach this closed screen.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      getChargingProfileCommunication().removeListener(this);
      getRangeSpiderCommunication().removeListener(this);
      getRemoteCommunication().removeListener(this);
      getVehicleCommunication().removeListener(this);
      getVehicleStatusCommunication().removeListener(this);
      getLoginCommunication().removeListener(this);
      getStatisticCommunication().removeListener(this);
   }

   @Override
   public void onError(CommunicationError error) {
      L.info("LOGIN", "Login Failed: " + error.getErrorType() + ":" + error.getErrorCode() + "::" + error.getOriginalMessage());
      // getRunningTasks(1) lists the current task first; its top activity tells whether this
      // screen is in front.
      final ActivityManager.RunningTaskInfo taskInfo =
            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
      final boolean isLoginActivityInTop = taskInfo.topActivity.getClassName().equals(getClass().getName());
      // A null code becomes empty, which matches none of the cases below.
      final String errorCode = error != null && error.getErrorCode() != null ? error.getErrorCode() : "";
      // Order matters: a code containing "logout" or "401" counts as a wrong password before the
      // connection checks, so for example "401 unauthorized" shows the wrong-password dialog.
      if (errorCode.contains("logout") || errorCode.contains("401")) {
         if (credentialsFragment != null) {
            credentialsFragment.showWrongPasswordDialog();
         }
      }
      else if ("offline".equalsIgnoreCase(errorCode)
            || "air plane mode on".equalsIgnoreCase(errorCode)
            || errorCode.contains("oauth failed error")) {
         showErrorDialog(errorCode);
      }
      else if ("technical error".equalsIgnoreCase(errorCode)) {
         final Toast toast =
               Toast.makeText(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_TECHERROR_NOTE, Toast.LENGTH_LONG);
         toast.show();
      }
      else if (isLoginActivityInTop) {
         final Toast toast =
               Toast.makeText(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_TECHERROR_NOTE, Toast.LENGTH_LONG);
         toast.show();
      }

      // Every error path ends the loading state as a failed login.
      setCredentialsFragmentFlag(false);

   }

   @Override
   public void onReceivedVehicles(List<VehicleList.Vehicle> vehicleList, boolean isdefaultVehicle) {
      super.onReceivedVehicles(vehicleList, isdefaultVehicle);
      L.info("vehicles", isdefaultVehicle + " == " + isdefaultVehicle + "==" + firstVehicleCheck);
      // Only answers without a default vehicle are handled here.
      if (!isdefaultVehicle) {
         // An empty list, or any answer after the first check, ends in the no-vehicle dialog; for
         // example a second answer with two vehicles still shows it because firstVehicleCheck is
         // already false.
         if (!firstVehicleCheck || vehicleList.isEmpty()) {
            if (credentialsFragment != null) {
               credentialsFragment.hideLoadingState(false);
            }
            onNoBmwiVehicleAvailable();
         }
         else {
            // there is at least one vehicle
            final boolean isVehicleInCurrentRegion = isVehicleInRegion(vehicleList.get(0));

            if (isVehicleInCurrentRegion) {
               if (viewPager != null && credentialsFragment != null) {
                  // Moves, animated, to page 1, the car selection; skipped when the credentials
                  // page was never created.
                  viewPager.setCurrentItem(1, true);
               }
               setCredentialsFragmentFlag(true);
               firstVehicleCheck = false;
            }
            else {
               showWrongRegionDialog(vehicleList.get(0));
            }
         }
      }
   }

   private boolean isVehicleInRegion(VehicleList.Vehicle vehicle) {
      // The endpoint's toString() is matched case-insensitively against the INT_ and PROD_ names
      // of the vehicle's hub; for example HUB_ECE with "prod_ece" is in region, HUB_ECE with
      // "PROD_US" is not.
      final String currentLoginEndpoint = Utils.getLoginEndpoint(getApplicationContext()).toString();
      boolean isVehicleInCurrentRegion = false;
      final VehicleList.Vehicle.Hub hub = vehicle.getHub();
      // A null hub, or a hub outside the three cases, counts as not in region.
      if (currentLoginEndpoint != null && hub != null) {

         switch (hub) {
            case HUB_US:
               if ("INT_US".equalsIgnoreCase(currentLoginEndpoint)
                     || "PROD_US".equalsIgnoreCase(currentLoginEndpoint)) {
                  isVehicleInCurrentRegion = true;
               }
               else {
                  isVehicleInCurrentRegion = false;
               }
               break;
            case HUB_ECE:
               if ("INT_ECE".equalsIgnoreCase(currentLoginEndpoint)
                     || "PROD_ECE".equalsIgnoreCase(currentLoginEndpoint)) {
                  isVehicleInCurrentRegion = true;
               }
               else {
                  isVehicleInCurrentRegion = false;
               }
               break;
            case HUB_CN:
               if ("INT_CN".equalsIgnoreCase(currentLoginEndpoint) || "PROD_CN".equalsIgnoreCase(currentLoginEndpoint)) {
                  isVehicleInCurrentRegion = true;
               }
               else {
                  isVehicleInCurrentRegion = false;
               }
               break;
            default:
               break;
         }

      }
      return isVehicleInCurrentRegion;
   }

   private void showWrongRegionDialog(VehicleList.Vehicle vehicle) {
      // The loading state ends as success and the first check is spent before the dialog appears;
      // the session is dropped only when its OK is pressed.
      firstVehicleCheck = false;
      setCredentialsFragmentFlag(true);
      final AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
      builder.setMessage(getWrongRegionMessage(vehicle))
            .setCancelable(false)
            .setTitle(StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_TITLE)
            .setPositiveButton(StringIds.SID_CE_BMWIREMOTE_OK, new WrongRegionClickListener(this)).show();
   }

   private int getWrongRegionMessage(VehicleList.Vehicle vehicle) {
      // The your-region text is the default, used for HUB_ECE and for a null or other hub; US and
      // CN hubs get their own texts.
      int message = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGREGION_NOTE_YOURREGION;
      final VehicleList.Vehicle.Hub hub = vehicle.getHub();
      if (hub == null) {
         return message;
      }
      switch (hub) {
         case HUB_ECE:
            message = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGREGION_NOTE_YOURREGION;
            break;
         case HUB_US:
            message = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGREGION_NOTE_NORTHAMERICA;
            break;
         case HUB_CN:
            message = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGREGION_NOTE_CHINA;
            break;
         default:
            break;
      }
      return message;
   }

   @Override
   public void onSetSelectedVehicle(VehicleList.Vehicle selectedVehicle, boolean isSuccess) {
      super.onSetSelectedVehicle(selectedVehicle, isSuccess);
      viewPager.setCurrentItem(4, true);
   }

   @Override
   public void showVehicleSelection(final VehicleList.Vehicle currentVehicle) {
      viewPager.setCurrentItem(4, true);
   }

   @Override
   public void resetToLoginTab() {
      // Goes back to page 0, wipes the data manager's state and clears any entered PIN if the PIN
      // page exists.
      viewPager.setCurrentItem(0, true);
      getDataManager().resetAll();
      if (pinCreateFragment != null) {
         pinCreateFragment.resetPin();
      }
   }

   private void showErrorDialog(final String errorType) {
      try {

         // Starts from the no-server texts; "offline" and "air plane mode on" keep the no-server
         // title with their own message, and a code containing "oauth failed error" switches to
         // the wrong-password pair.
         int alertMessageId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_NOTE;
         int alertTitleId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_TITLE;

         if ("offline".equalsIgnoreCase(errorType)) {
            alertMessageId = StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_NOTE_INTERNET_ACCESS;
            alertTitleId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_TITLE;

         }
         else if (errorType.contains("oauth failed error")) {
            alertMessageId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGPASS_NOTE;
            alertTitleId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_WRONGPASS_TITLE;
         }
         else if ("air plane mode on".equalsIgnoreCase(errorType)) {
            alertMessageId = StringIds.SID_CE_BMWIREMOTE_MOBILITY_POPUP_ERROR_NOTE_AIRPLANEMODE_ON;
            alertTitleId = StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_TITLE;
         }


         final AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setMessage(alertMessageId)
               .setPositiveButton(StringIds.SID_CE_BMWIREMOTE_FTSETUP_POPUP_NOCONSERVER_BTN_CONFIRM,
                     new NoConnectionClickListener(this)).setTitle(alertTitleId);
         final AlertDialog alert = builder.create();
         alert.show();
      }
      catch (final WindowManager.BadTokenException e) {
         L.error(e);
      }
   }

   /**
    * Stores the flag on the McvApplication instance; true between this screen's onStart and
    * onStop.
    */
   private void setAppLoginState(boolean isLoggedIn) {
      ((McvApplication) getApplication()).setInitialized(isLoggedIn);
   }

   /**
    * Each page is created fresh from its TabInfo class and arguments by getItem, which also
    * records the created credentials and PIN fragments in the activity's fields.
    */
   private class TabAdapter extends FragmentPagerAdapter implements ActionBar.TabListener, ViewPager.OnPageChangeListener {

      private final Context context;
      private final ActionBar actionBar;
      private final ViewPager viewPager;
      /**
       * A TabInfo's index in this list is both its page position and its action bar tab position,
       * since addTab appends to both.
       */
      private final ArrayList<TabInfo> tabs = new ArrayList<>();

      final class TabInfo {

         private final Class<?> fragmentClass;
         private final Bundle arguments;

         TabInfo(Class<?> fragmentClass, Bundle args) {
            this.fragmentClass = fragmentClass;
            arguments = args;
         }
      }

      public TabAdapter(Activity activity, ViewPager viewPager) {
         super(activity.getFragmentManager());
         context = activity;
         actionBar = activity.getActionBar();
         this.viewPager = viewPager;
         // Registers itself at construction, so each later addTab refreshes a pager that is
         // already bound.
         this.viewPager.setAdapter(this);
         this.viewPager.setOnPageChangeListener(this);
      }

      public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
         final TabInfo info = new TabInfo(fragmentClass, args);
         tab.setTag(info);
         tab.setTabListener(this);
         tabs.add(info);
         actionBar.addTab(tab);
         // Tells the pager that the page count grew.
         notifyDataSetChanged();
      }

      @Override
      public int getCount() {
         return tabs.size();
      }

      @Override
      public Fragment getItem(int position) {
         final Class<LoginCredentialsFragment> credentialsFragment = LoginCredentialsFragment.class;
         final TabInfo info = tabs.get(position);

         final Fragment fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
         // Compared by exact class: the credentials fragment goes to its field, and anything that
         // is not the car-selection fragment is cast to PinCreateFragment, which holds for the
         // three pages added in onCreate.
         if (credentialsFragment.equals(fragment.getClass())) {
            LoginActivity.this.credentialsFragment = (LoginCredentialsFragment) fragment;

         }
         else if (!LoginCarSelectFragment.class.equals(fragment.getClass())) {
            pinCreateFragment = (PinCreateFragment) fragment;
         }
         return fragment;
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
         // Keeps the hidden action bar's selection in step with swipes; the tab callbacks below do
         // nothing, so the link runs only from pager to bar.
         actionBar.setSelectedNavigationItem(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
      }

      @Override
      public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
      }

      @Override
      public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
      }
   }
   /** OK of the no-vehicle dialog: stays on the credentials page. */
   static class NoVehicleClickListener implements DialogInterface.OnClickListener {

      NoVehicleClickListener(LoginActivity activity) {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
         // Uses the static pager, which refers to the most recently created instance of this
         // activity.
         if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
         }
      }
   }

   /** OK of the automatic-logout dialog (three wrong PINs; the logout is already done). */
   static class LogoutClickListener implements DialogInterface.OnClickListener {

      LogoutClickListener(LoginActivity activity) {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
      }
   }

   /** OK of the wrong-region dialog: ends the session and goes back to the credentials page. */
   static class WrongRegionClickListener implements DialogInterface.OnClickListener {

      private final LoginActivity activity;

      WrongRegionClickListener(LoginActivity activity) {
         this.activity = activity;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
         activity.getLoginCommunication().logout(false);
         if (viewPager != null) {
            viewPager.setCurrentItem(0, true);
         }
      }
   }

   /** OK of the no-connection dialog. */
   static class NoConnectionClickListener implements DialogInterface.OnClickListener {

      NoConnectionClickListener(LoginActivity activity) {
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         dialog.dismiss();
      }
   }
}
