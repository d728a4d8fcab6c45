package de.torvatec.android.remote.communication.service;

import de.torvatec.android.remote.communication.remote.RemoteListener;

/**
 * The remote-service callbacks under the name used by the POI detail fragments.
 */
public interface SendToCarListener extends RemoteListener {
}
