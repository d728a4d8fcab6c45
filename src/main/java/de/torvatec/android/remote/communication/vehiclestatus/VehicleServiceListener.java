package de.torvatec.android.remote.communication.vehiclestatus;

/**
 * The vehicle-status callbacks under the name used by activities and services.
 */
public interface VehicleServiceListener extends de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener {
}
