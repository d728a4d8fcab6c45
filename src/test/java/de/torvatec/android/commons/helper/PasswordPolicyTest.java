/*
 * Checks PasswordPolicy against sample strings: a nine-character mix of letters and digits passes,
 * while a six-character mix, letters only and digits only all fail.
 */
package de.torvatec.android.commons.helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordPolicyTest {

	@Test
	public void passwordNeedsLengthLetterAndDigit() {
		assertTrue(PasswordPolicy.isValid("secret123"));
		assertFalse(PasswordPolicy.isValid("abc123"));
		assertFalse(PasswordPolicy.isValid("onlyletters"));
		assertFalse(PasswordPolicy.isValid("12345678"));
		// The short password that isValid rejects is also expected to need a reset, and the
		// accepted one is not.
		assertTrue(PasswordPolicy.requiresReset("abc123"));
		assertFalse(PasswordPolicy.requiresReset("secret123"));
	}
}
