package de.torvatec.android.remote.communication.reset;

import de.torvatec.android.remote.communication.login.LoginListener;

/**
 * Callbacks of the login session under the name used by the password-reset screens.
 */
public interface PasswordResetCallback extends LoginListener {
}
