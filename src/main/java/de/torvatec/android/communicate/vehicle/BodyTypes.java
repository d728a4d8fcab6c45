package de.torvatec.android.communicate.vehicle;

/**
 * Body-type codes of the vehicles.
 */
public class BodyTypes {

	/** i3 */
	public static final String I01 = "I01";
	/** i8 */
	public static final String I12 = "I12";

	/**
	 * The match is case-insensitive; null gives false.
	 */
	public static boolean isI8(String bodyType) {
		return I12.equalsIgnoreCase(bodyType);
	}

	public static boolean isI3(String bodyType) {
		return I01.equalsIgnoreCase(bodyType);
	}

	/** not one of the electric models */
	public static boolean isConventional(String bodyType) {
		// Null does not count as conventional, even though isI3 and isI8 are both false for it.
		return bodyType != null && !isI3(bodyType) && !isI8(bodyType);
	}
}
