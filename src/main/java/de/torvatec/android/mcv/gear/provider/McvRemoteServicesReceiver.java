/*
 * Passes each broadcast it receives on to McvService. It starts that service with an intent whose
 * extra holds the original intent, keyed by the broadcast's action, so McvService deals with the
 * event.
 */
package de.torvatec.android.mcv.gear.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.torvatec.android.common.util.L;

/**
 * Broadcast receiver that forwards remote service events to McvService.
 */
public class McvRemoteServicesReceiver extends BroadcastReceiver  {

	private static final String TAG = McvRemoteServicesReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		L.debug(TAG, "onReceive: intent=" + intent);

		// forward broadcast to service
		Intent serviceIntent = new Intent(context, McvService.class);
		serviceIntent.putExtra(intent.getAction(), intent);
		context.startService(serviceIntent);
	}
}
