package de.torvatec.android.remote.communication.listener;

/**
 * The vehicle-status callbacks under the name used by the PIN screens.
 */
public interface VehicleServiceListener extends de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener {
}
