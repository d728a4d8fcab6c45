package de.torvatec.android.mcv.presenter.util;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.remote.model.dto.VehicleList.Vehicle;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Questions about the vehicle's type (body type, drive train) and its check-control messages.
 */
public final class VehicleChecks {

	/** Body type of the i3. */
	public static final String I3_BODY_TYPE = "I01";

	/** Body type of the i8. */
	public static final String I8_BODY_TYPE = "I12";

	private VehicleChecks() {
	}

	public static boolean isBodyTypeI12(Vehicle vehicle) {
		// Case is ignored, so "i12" matches too. No vehicle gives false.
		return vehicle != null && I8_BODY_TYPE.equalsIgnoreCase(vehicle.getBodyType());
	}

	public static boolean isI8(Vehicle vehicle) {
		return isBodyTypeI12(vehicle);
	}

	public static boolean isRex(Vehicle vehicle) {
		// This is true only for BEV_REX; a plain BEV gives false.
		return vehicle != null && vehicle.getDriveTrain() == Vehicle.Drivetrain.BEV_REX;
	}

	/** True for a plug-in hybrid (the i8): reachability uses its profile. */
	public static boolean getVehicleProfile(Vehicle vehicle) {
		// This is true only for PHEV; BEV, BEV_REX and no vehicle give false.
		return vehicle != null && vehicle.getDriveTrain() == Vehicle.Drivetrain.PHEV;
	}

	/** The range type of the charging-station reachability: true for a plug-in hybrid. */
	public static boolean getRangeType(Vehicle vehicle) {
		return getVehicleProfile(vehicle);
	}

	/**
	 * True if there is no electric vehicle to compute a reachability for (none selected, or a
	 * conventional one); the reachability is hidden then.
	 */
	public static boolean hasNoElectricRange(Vehicle vehicle) {
		// A vehicle without a drive train counts as electric here, since only CONV is excluded.
		return vehicle == null || vehicle.getDriveTrain() == Vehicle.Drivetrain.CONV;
	}

	/** True if the vehicle has no range polygon (range map), so the range is drawn as an outline. */
	public static boolean showsRangeOutline(Vehicle vehicle) {
		// A missing range map also gives true.
		return vehicle == null || vehicle.getRangeMap() != Vehicle.Activation.RANGE_POLYGON;
	}

	/** Picture of the car in the car gallery. */
	public static int getImageResource(Vehicle vehicle) {
		// Everything but body type I12, no vehicle included, gets the i3 picture.
		return isBodyTypeI12(vehicle) ? AppResources.DrawableIds.img_vehicle_status_cbs_inspection_i8
				: AppResources.DrawableIds.img_vehicle_status_cbs_inspection_i3;
	}

	/** Picture of the car on the status page. */
	public static int getHeroImageResource(Vehicle vehicle) {
		return getImageResource(vehicle);
	}

	/** The messages to show (no empty entries), most urgent first. */
	public static List<VehicleStatus.CheckControlMessage> filterCheckControlMessages(
			List<VehicleStatus.CheckControlMessage> messages) {
		List<VehicleStatus.CheckControlMessage> result = toMessageList(messages);
		// The copy is sorted, so the caller's list keeps its order. The order comes from
		// CheckControlMessage's compareTo.
		Collections.sort(result);
		return result;
	}

	/** A list of the messages that the caller may change and sort. */
	public static List<VehicleStatus.CheckControlMessage> toMessageList(List<VehicleStatus.CheckControlMessage> messages) {
		// This always returns a new list: null input gives an empty one, and null entries are
		// dropped.
		List<VehicleStatus.CheckControlMessage> result = new ArrayList<VehicleStatus.CheckControlMessage>();
		if (messages != null) {
			for (VehicleStatus.CheckControlMessage message : messages) {
				if (message != null) {
					result.add(message);
				}
			}
		}
		return result;
	}
}
