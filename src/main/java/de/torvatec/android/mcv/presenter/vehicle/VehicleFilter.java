package de.torvatec.android.mcv.presenter.vehicle;

import de.torvatec.android.remote.communication.vehicle.IVehicleFilter;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;

/**
 * Keeps the vehicles the app serves: the electrified ones (BMW i brand, or an electric or plug-in
 * hybrid drive train). An account with none of them gets "no BMW i vehicle".
 */
public final class VehicleFilter implements IVehicleFilter {

	/**
	 * The filter holds no state, so one shared instance serves all callers.
	 */
	private static final VehicleFilter INSTANCE = new VehicleFilter();

	private VehicleFilter() {
	}

	public static VehicleFilter getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean isSupported(Vehicle vehicle) {
		if (vehicle == null) {
			return false;
		}
		// The BMW_I brand is enough, whatever the drive train.
		if (vehicle.getBrand() == Vehicle.Brand.BMW_I) {
			return true;
		}
		Vehicle.Drivetrain driveTrain = vehicle.getDriveTrain();
		// For other brands, CONV or a missing drive train is rejected.
		return driveTrain == Vehicle.Drivetrain.BEV || driveTrain == Vehicle.Drivetrain.BEV_REX
				|| driveTrain == Vehicle.Drivetrain.PHEV;
	}
}
