package de.torvatec.android.remote.communication.service;

import android.content.Context;

/**
 * The remote services under the name used by the POI detail fragments.
 */
public class SendToCarService extends de.torvatec.android.remote.communication.sendtocar.SendToCarService {

	/**
	 * Public here, unlike the constructors of its parents, so this class can be created directly.
	 */
	public SendToCarService(Context context) {
		super(context);
	}
}
