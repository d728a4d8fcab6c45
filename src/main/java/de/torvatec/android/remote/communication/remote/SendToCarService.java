package de.torvatec.android.remote.communication.remote;

import android.content.Context;

import de.torvatec.android.remote.model.dto.ServiceStatusData;

/**
 * The remote services under the name used by activities (CommunicationManager), with the command and listener names
 * of all their callers; remoteservice, sendtocar and service SendToCarService are the names of other callers.
 * The boolean argument the screens pass is not needed by the backend.
 */
public class SendToCarService extends RemoteCommunication {

	protected SendToCarService(Context context) {
		super(context);
	}

	/**
	 * confirmed is ignored by every command here; each one only hands its ServiceType to
	 * executeService.
	 */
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

	/**
	 * These names only forward to the commands above, so both spellings start the same service.
	 */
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

	/**
	 * Charging has no confirmation argument.
	 */
	public void chargeNow() {
		executeService(ServiceStatusData.ServiceType.CHARGE_NOW);
	}

	/**
	 * Same as addListener; a SendToCarListener registered here also hears onVehicleServiceError.
	 */
	public void registerListener(RemoteListener listener) {
		addListener(listener);
	}

	public void unregisterListener(RemoteListener listener) {
		removeListener(listener);
	}
}
