package de.torvatec.android.remote.communication.servicestatus;

/**
 * The vehicle-status callbacks under the name used by the POI detail screen.
 */
public interface VehicleServiceListener extends de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener {
}
