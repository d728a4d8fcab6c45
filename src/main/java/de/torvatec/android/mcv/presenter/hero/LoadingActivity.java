/*
 * Shows the loading layout without a title bar, requesting that feature before the content is set.
 * It initialises the session lock, then posts LoadingDelayTask to run after 500 ms.
 */
package de.torvatec.android.mcv.presenter.hero;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.AppSessionLock;

public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.hero_loading_screen);

		AppSessionLock.init(this);

		new Handler().postDelayed(new LoadingDelayTask(this), 500);
	}
}
