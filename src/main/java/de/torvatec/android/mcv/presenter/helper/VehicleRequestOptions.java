package de.torvatec.android.mcv.presenter.helper;

/**
 * Options the screens give to the vehicle-list request (VehicleStatusService.setRequestOptions).
 * The backend's vehicle call takes no options, so the default request carries none.
 */
public final class VehicleRequestOptions {

	/**
	 * Only create() makes instances; they hold no state, so any two are interchangeable.
	 */
	private VehicleRequestOptions() {
	}

	public static VehicleRequestOptions create() {
		return new VehicleRequestOptions();
	}
}
