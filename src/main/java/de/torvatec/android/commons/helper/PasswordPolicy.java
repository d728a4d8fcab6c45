package de.torvatec.android.commons.helper;

/**
 * Password policy of the account: 8 to 30 characters with at least one letter and one digit.
 */
public final class PasswordPolicy {

	public static final int MIN_LENGTH = 8;
	public static final int MAX_LENGTH = 30;

	private PasswordPolicy() {
	}

	/** True if the password fulfils the policy. */
	public static boolean isValid(String password) {
		// The length bounds are inclusive: 8 and 30 characters pass, 7 and 31 fail, and null
		// always fails.
		if (password == null || password.length() < MIN_LENGTH || password.length() > MAX_LENGTH) {
			return false;
		}
		boolean letter = false;
		boolean digit = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			// Other characters, such as punctuation, are allowed but count as neither a letter nor
			// a digit.
			if (Character.isLetter(c)) {
				letter = true;
			} else if (Character.isDigit(c)) {
				digit = true;
			}
		}
		return letter && digit;
	}

	/** True if the password breaks the policy, so that it has to be reset before the login. */
	public static boolean requiresReset(String password) {
		// A null password also requires a reset.
		return !isValid(password);
	}
}
