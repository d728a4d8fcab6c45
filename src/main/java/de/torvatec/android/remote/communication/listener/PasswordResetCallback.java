package de.torvatec.android.remote.communication.listener;

import de.torvatec.android.remote.communication.login.LoginListener;

/**
 * Callbacks of the login session under the name used by the login screen.
 */
public interface PasswordResetCallback extends LoginListener {
}
