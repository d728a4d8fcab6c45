/*
 * Shows the progress of a remote vehicle service in a RemoteProgressView. On creation it refreshes
 * vehicle and vehicle-status communication, then passes its launching intent through onNewIntent,
 * so the first intent and any later one both take the service type from the intent data and set it
 * on the shared remote state manager. The view reports state changes back through the
 * ProgressListener callback, and a nonzero code marks the remote state inactive.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView;
import de.torvatec.android.mcv.presenter.hero.view.RemoteProgressView.ProgressListener;
import de.torvatec.android.remote.communication.state.StateManager.RemoteState;
import de.torvatec.android.remote.model.dto.ServiceStatusData.ServiceType;

public class SubHeroRemoteProgressActivity extends McvBaseActivity implements ProgressListener {

	private RemoteProgressView remoteProgressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(AppResources.AnimRes.slide_up, android.R.anim.fade_out);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(AppResources.LayoutIds.subhero_status_remote_progress_activity);
		remoteProgressView = (RemoteProgressView) findViewById(AppResources.ViewIds.remoteProgressView1);
		remoteProgressView.setRemoveOnFinish(false);
		// Registers this activity so that the view's state changes arrive in onStateChanged.
		remoteProgressView.setRemoteProgressViewListener(this);
		getVehicleCommunication().refresh();
		getVehicleStatusCommunication().refresh();

		// Sending the launch intent through onNewIntent gives a first launch and a re-delivered
		// intent the same path for setting the service type.
		onNewIntent(getIntent());
	}

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean retVal;
    switch (item.getItemId()) {
    case android.R.id.home:
      // Up goes to the parent activity declared for this one, not simply back through the task
      // history.
      NavUtils.navigateUpFromSameTask(this);
      retVal = true;
      break;
    default:
      retVal = super.onOptionsItemSelected(item);
      break;
    }
    return retVal;
  }

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// the intent data carries the name of the service type to show progress for
		if (intent != null && intent.getData() != null) {
			String actionIdString = intent.getData().toString();
			// The data string must exactly match a ServiceType constant name, or valueOf throws
			// IllegalArgumentException.
			ServiceType serviceType = ServiceType.valueOf(actionIdString);
			L.log("ServiceType " + actionIdString);
			getRemoteCommunication().getStateManager().setServiceType(serviceType, false);
		} else {
			L.log("ServiceType not available");
		}
	}

	@Override
	public void onStateChanged(int r, boolean finished) {
		// Any nonzero r resets the shared remote state to inactive, whatever the value of
		// finished. Zero leaves the state unchanged.
		if (r != 0) {
			getRemoteCommunication().getStateManager().setRemoteState(RemoteState.REMOTE_STATE_INACTIVE);
		}
	}

}
