/*
 * Hosts FragmentChinaUsernameInfo inside the login_forgot_password layout, under the
 * username-input title. Resume and pause go through the base class's named variants instead of the
 * plain super calls.
 */
package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import de.torvatec.android.commons.gcdmPassword.FragmentChinaUsernameInfo;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;

public class ActivityChinaUsernameInfo extends McvBaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ActivityHelper.setUp(this);

      ActivityHelper.setTitle(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_INPUT_USERNAME);

      setContentView(LayoutIds.login_forgot_password);

      final FragmentChinaUsernameInfo fragment = new FragmentChinaUsernameInfo();

      final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      // Using replace means a recreated activity, whose earlier fragment the manager restores in
      // super.onCreate, ends up with one fragment in the container rather than two.
      fragmentTransaction.replace(ViewIds.fragmentChangePW_container, fragment);
      fragmentTransaction.commit();
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onResume() {
      // Calls McvBaseActivity's onResumeWithoutPINTimeout in place of super.onResume; the
      // SuppressLint above covers the missing direct super call.
      super.onResumeWithoutPINTimeout();
   }

   @SuppressLint("MissingSuperCall")
   @Override
   protected void onPause() {
      super.onPauseWithoutBGMonitor();
   }

}
