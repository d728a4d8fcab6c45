package de.torvatec.android.remote.communication.vehicle;

/**
 * The vehicle-list callbacks under the name used by activities and services.
 */
public interface VehicleStatusListener extends VehicleListener {
}
