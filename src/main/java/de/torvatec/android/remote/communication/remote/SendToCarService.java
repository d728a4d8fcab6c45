package de.torvatec.android.remote.communication.remote;

import android.content.Context;

import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * The remote services under the name used by activities (CommunicationManager), with their command names.
 * The boolean argument the screens pass is not needed by the backend.
 */
public class SendToCarService extends RemoteCommunication {

	protected SendToCarService(Context context) {
		super(context);
	}

	public void startClimateNow(boolean confirmed) {
		executeService(ServiceStatusData.ServiceType.CLIMATE_NOW);
	}

	public void lightFlash(boolean confirmed) {
		executeService(ServiceStatusData.ServiceType.LIGHT_FLASH);
	}

	public void doorLock(boolean confirmed) {
		executeService(ServiceStatusData.ServiceType.DOOR_LOCK);
	}

	public void doorUnlock(boolean confirmed) {
		executeService(ServiceStatusData.ServiceType.DOOR_UNLOCK);
	}

	public void hornBlow(boolean confirmed) {
		executeService(ServiceStatusData.ServiceType.HORN_BLOW);
	}
}
