/*
 * Hosts the password-change fragment for a forgotten password and routes its results to a
 * PasswordResetListener bound to this activity. The intent's extras are passed on unchanged as the
 * fragment's arguments, and onServiceNumbersClicked opens ActivityServiceNumbers. Resume and pause
 * go through the base class's variants without PIN timeout and background monitor.
 */
package de.torvatec.android.mcv.presenter.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import de.torvatec.android.commons.gcdmPassword.ChangePasswordFragment;
import de.torvatec.android.commons.gcdmPassword.ResetFlowListener;
import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;

@SuppressLint("ValidFragment")
public class ForgotPasswordActivity extends McvBaseActivity {

   /**
    * One listener per activity instance, handed to the fragment before the transaction commits.
    */
   private final ResetFlowListener resetListener = new PasswordResetListener(this);

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      ActivityHelper.setUp(this);

      ActivityHelper.setTitle(this, StringIds.SID_CE_BMWIREMOTE_FTSETUP_FORGOTPASS_TITLE);

      setContentView(LayoutIds.login_forgot_password);

      final ChangePasswordFragment fragment = new ChangePasswordFragment();
      fragment.setResetListener(resetListener);
      // Whatever the caller put into the start intent reaches the fragment as its arguments.
      fragment.setArguments(getIntent().getExtras());

      final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(ViewIds.fragmentChangePW_container, fragment);
      fragmentTransaction.commit();
   }

   /**
    * Public with a single View parameter, the form an android:onClick layout attribute requires.
    */
   public void onServiceNumbersClicked(View v) {
      startActivity(new Intent(this, ActivityServiceNumbers.class));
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
