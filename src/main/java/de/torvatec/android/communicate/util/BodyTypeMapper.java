package de.torvatec.android.communicate.util;

import de.torvatec.android.communicate.vehicle.BodyTypes;

/**
 * Maps the body type of a vehicle to the body-type code the range-spider drawing knows (i3, i8, or conventional
 * as null).
 */
public final class BodyTypeMapper {

	private BodyTypeMapper() {
	}

	/**
	 * The match is case-insensitive; null or any other code gives null, the conventional case.
	 */
	public static String fromBodyType(String bodyType) {
		if (BodyTypes.isI8(bodyType)) {
			return BodyTypes.I12;
		}
		if (BodyTypes.isI3(bodyType)) {
			return BodyTypes.I01;
		}
		return null;
	}
}
