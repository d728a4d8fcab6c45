package de.torvatec.android.remote.communication.sendtocar;

/**
 * The remote-service callbacks under the name used by the POI detail screen.
 */
public interface SendToCarListener extends de.torvatec.android.remote.communication.remote.SendToCarListener {
}
