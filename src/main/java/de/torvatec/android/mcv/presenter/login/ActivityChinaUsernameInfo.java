package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import de.torvatec.android.commons.gcdmPassword.FragmentChinaUsernameInfo;
import de.torvatec.android.mcv.R.LayoutIds;
import de.torvatec.android.mcv.R.StringIds;
import de.torvatec.android.mcv.R.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.helper.ActivityHelper;

public class ActivityChinaUsernameInfo extends McvBaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ActivityHelper.setUp(this);

      ActivityHelper.setTitle(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_INPUT_USERNAME);

      setContentView(LayoutIds.login_forgot_password);

      final FragmentChinaUsernameInfo fragment = new FragmentChinaUsernameInfo();

      final FragmentTransaction fragmentTransaction = getSupportFragmentManager().a();
      fragmentTransaction.b(ViewIds.fragmentChangePW_container, fragment);
      fragmentTransaction.a();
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

}
