package de.torvatec.android.remote.communication.remoteservice;

import android.content.Context;

/**
 * The remote services under the name used by the watch service.
 */
public class SendToCarService extends de.torvatec.android.remote.communication.remote.SendToCarService {

	/**
	 * Adds nothing; it behaves exactly as the remote package's SendToCarService.
	 */
	protected SendToCarService(Context context) {
		super(context);
	}
}
