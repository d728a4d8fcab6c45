package de.torvatec.android.remote.communication.login;

import de.torvatec.android.remote.communication.login.LoginListener;

/**
 * Callbacks of the login session under the name used by activities and services.
 */
public interface PasswordResetCallback extends LoginListener {
}
