package de.torvatec.android.remote.communication.remoteservice;

import android.content.Context;

import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * The remote services under the name used by the watch service, with its command names.
 */
public class SendToCarService extends de.torvatec.android.remote.communication.remote.SendToCarService {

	protected SendToCarService(Context context) {
		super(context);
	}

	public void climatizeNow(boolean confirmed) {
		startClimateNow(confirmed);
	}

	public void flashLights(boolean confirmed) {
		lightFlash(confirmed);
	}

	public void lockDoors(boolean confirmed) {
		doorLock(confirmed);
	}

	public void blowHorn(boolean confirmed) {
		hornBlow(confirmed);
	}

	public void chargeNow() {
		executeService(ServiceStatusData.ServiceType.CHARGE_NOW);
	}
}
