package de.torvatec.android.remote.communication.sendtocar;

import android.content.Context;

/**
 * The remote services under the name used by the POI detail screen.
 */
public class SendToCarService extends de.torvatec.android.remote.communication.remoteservice.SendToCarService {

	/**
	 * Adds nothing; it inherits everything from the remoteservice SendToCarService.
	 */
	protected SendToCarService(Context context) {
		super(context);
	}
}
