/*
 * Shows how far the last update got along a device, server and vehicle chain, as three stacked
 * item rows. It reads the timestamp, a server-time flag and a status code from the launching
 * intent, then changes each row once in updateLayouts. The row that gets the timestamp marks the
 * last step reached. Rows after it are greyed out, and rows before it lose their own label.
 */
package de.torvatec.android.mcv.presenter.updateinfo;

import android.os.Bundle;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;

public class UpdateInfoActivity extends McvBaseActivity {
	private UpdateInfoItemLayout deviceLayout;
	private UpdateInfoItemLayout serverLayout;
	private UpdateInfoItemLayout vehicleLayout;

	/**
	 * Stays null when the intent has no extras; lastUpdateStatus then stays 0, not 2, so
	 * updateLayouts takes the vehicle branch.
	 */
	private String lastUpdate;
	private boolean serverTime;
	private int lastUpdateStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.subhero_update_info);
		setTitle("Update Information");

		deviceLayout = (UpdateInfoItemLayout) findViewById(AppResources.ViewIds.deviceUpdateInfo);
		serverLayout = (UpdateInfoItemLayout) findViewById(AppResources.ViewIds.serverUpdateInfo);
		vehicleLayout = (UpdateInfoItemLayout) findViewById(AppResources.ViewIds.vehicleUpdateInfo);

		Bundle input = getIntent().getExtras();
		if (input != null) {
			lastUpdate = input.getString("last_update", "");
			serverTime = input.getBoolean("is_server_time");
			// The default of 2 applies only when extras exist but lack this key; it selects the
			// device-only display.
			lastUpdateStatus = input.getInt("last_update_status", 2);
		}

		// Must run after the three findViewById calls above, since updateLayouts dereferences all
		// three row fields.
		updateLayouts();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void updateLayouts() {
		// status 2: only the device step is shown as reached, server and vehicle are inactive
		if (lastUpdateStatus == 2) {
			deviceLayout.hideSecondConnection();
			deviceLayout.setLastUpdateText(lastUpdate);
			serverLayout.setInactive(AppResources.DrawableIds.img_update_info_servier_inactive);
			vehicleLayout.setInactive(AppResources.DrawableIds.img_update_info_vehicle_inactive);
		} else {
			// Any status other than 2 reaches here; serverTime alone decides whether the chain
			// stops at the server row or extends to the vehicle row.
			if (serverTime) {
				deviceLayout.hideLastUpdateLabel();
				serverLayout.hideSecondConnection();
				serverLayout.setLastUpdateText(lastUpdate);
				vehicleLayout.setInactive(AppResources.DrawableIds.img_update_info_vehicle_inactive);
			} else {
				deviceLayout.hideLastUpdateLabel();
				serverLayout.hideLastUpdateLabel();
				vehicleLayout.setLastUpdateText(lastUpdate);
			}
		}
	}
}
