package de.torvatec.android.communicate.common;

/**
 * Joins address parts, leaving out the empty ones.
 */
public final class AddressFormatter {

	private AddressFormatter() {
	}

	private static boolean isEmpty(String s) {
		// A part made only of blanks counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** street and house number */
	public static String formatStreet(String street, String number) {
		return join(street, number);
	}

	/** both parts separated by a blank, or the one that isn't empty */
	public static String join(String a, String b) {
		if (isEmpty(a)) {
			return isEmpty(b) ? "" : b.trim();
		}
		// join(" Main St ", "5") gives "Main St 5", and join(null, " ") gives "".
		return isEmpty(b) ? a.trim() : a.trim() + " " + b.trim();
	}
}
