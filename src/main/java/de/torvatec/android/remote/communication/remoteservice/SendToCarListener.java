package de.torvatec.android.remote.communication.remoteservice;

/**
 * The remote-service callbacks under the name used by the watch service.
 */
public interface SendToCarListener extends de.torvatec.android.remote.communication.remote.SendToCarListener {
}
