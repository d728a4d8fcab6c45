/*
 * Shows a static screen: the activity only inflates the login_about_bmw layout and adds no
 * behavior of its own.
 */
package de.torvatec.android.mcv.presenter.login;

import android.app.Activity;
import android.os.Bundle;

import de.torvatec.android.mcv.AppResources.LayoutIds;

public class AboutBmwActivity extends Activity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.login_about_bmw);
   }
}
