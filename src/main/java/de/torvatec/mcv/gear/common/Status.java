package de.torvatec.mcv.gear.common;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds all necessary Vehicle status information.
 */
public class Status {

	/**
	 * Holds vehicle status information.
	 */
	private VehicleStatus vehicleStatus;

	/**
	 * Holds the current charging profile.
	 */
	private ChargingProfileData.ChargingProfile chargingProfile;

	/**
	 * Holds vehicle data information.
	 */
	private VehicleList.Vehicle vehicle;

	/**
	 * Set to true, if the connection to the phone could currently not be
	 * established.
	 */
	private boolean notConnectedToPhone;

	/**
	 * True, if metrics should be used (use km there, not miles).
	 */
	private boolean usingMetric;

	/**
	 * Set to true, if the user still needs to login.
	 */
	private boolean loginRequired;

	/**
	 * Set to true, if the backend server could currently not be contacted.
	 */
	private boolean offline;

	/**
	 * Set to true, if the backend server could currently not be contacted for a
	 * very long time.
	 */
	private boolean longOffline;

	/**
	 * Holds a list of POIs received from the backend server.
	 */
	private List<Poi> pois;

	/**
	 * Holds the timestamp of the last vehicle or vehicle status update.
	 */
	private long timestamp;

	/**
	 * If set, 24h instead of am/pm should be used.
	 */
	private boolean hour24;

	/**
	 * @return the timestamp of the last vehicle or vehicle status update.
	 */
	public long getTimestamp() {
		return this.timestamp;
	}

	/**
	 * @return the encapsulated vehicle status.
	 */
	public VehicleStatus getVehicleStatus() {
		return this.vehicleStatus;
	}

	/**
	 * @param vehicleStatus
	 *            the vehicle status to set
	 */
	public void setVehicleStatus(final VehicleStatus vehicleStatus) {
		// The timestamp marks when this object got new data, not the backend's update time; it is
		// refreshed even when null is set.
		this.timestamp = System.currentTimeMillis();
		this.vehicleStatus = vehicleStatus;
	}

	/**
	 * @return the chargingProfile
	 */
	public ChargingProfileData.ChargingProfile getChargingProfile() {
		return chargingProfile;
	}

	/**
	 * @param chargingProfile the chargingProfile to set
	 */
	public void setChargingProfile(ChargingProfileData.ChargingProfile chargingProfile) {
		this.chargingProfile = chargingProfile;
	}

	/**
	 * @return the encapsulated vehicle
	 */
	public VehicleList.Vehicle getVehicle() {
		return this.vehicle;
	}

	/**
	 * @param vehicle
	 *            the encapsulated vehicle to set
	 */
	public void setVehicle(final VehicleList.Vehicle vehicle) {
		// Shares the timestamp with setVehicleStatus, so it reflects whichever of the two was set
		// last.
		this.timestamp = System.currentTimeMillis();
		this.vehicle = vehicle;
	}

	/**
	 * @return the time, when the vehicle status was updated in the backend server.
	 */
	public String getVehicleStatusUpdateTime() {
		// A local copy keeps the null check and the reads below on the same object, even if the
		// field is replaced meanwhile.
		final VehicleStatus vehicleStatus = this.vehicleStatus;
		if (vehicleStatus == null) {
			return null;
		}
		String updateTime = vehicleStatus.getUpdateTime();
		// The arrival time replaces the update time only while charging has started or finished
		// and the plug is connected; otherwise the backend update time is returned, which may
		// itself be null.
		if ((vehicleStatus.getChargingStatus() != null) && ((vehicleStatus.getChargingStatus() == VehicleStatus.ChargingStatus.CHARGING) || (vehicleStatus.getChargingStatus() == VehicleStatus.ChargingStatus.FINISHED_FULLY_CHARGED) || (vehicleStatus.getChargingStatus() == VehicleStatus.ChargingStatus.FINISHED_NOT_FULL))) {
			if ((vehicleStatus.getConnectionStatus() != null) && (vehicleStatus.getConnectionStatus() == VehicleStatus.ConnectionStatus.CONNECTED)) {
				// car is charging --> show arrival time to indicate when
				// charging will be finished
				updateTime = vehicleStatus.getArrivalTime();
			}
		}
		return updateTime;
	}

	/**
	 * @return the timestamp of the last update from the backend server
	 */
	public long getVehicleStatusUpdateTimestamp() {
		// Stays 0 when there is no update time or it cannot be parsed, so callers must treat 0 as
		// "unknown".
		long updateTimestamp = 0;
		final String updateTime = this.getVehicleStatusUpdateTime();
		if (updateTime != null) {
			// A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.ROOT
			// keeps parsing independent of the device language. The zone must be numeric, such as
			// +0100.
			final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" + "ZZZ", Locale.ROOT);
			Date parsedDate = null;
			try {
				// Replacing the "T" separator with a space lets an ISO-style value match the
				// pattern.
				parsedDate = dateFormat.parse(updateTime.replace("T", " "));
			} catch (final ParseException e) {
				// A parse failure is only logged; the method then returns 0.
				L.warn(e);
			}
			if (parsedDate != null) {
				updateTimestamp = parsedDate.getTime();
			}
		}
		return updateTimestamp;
	}

	/**
	 * @return true, if we are currently not connected to the phone
	 */
	public boolean isNotConnectedToPhone() {
		return this.notConnectedToPhone;
	}

	/**
	 * @param notConnectedToPhone
	 *            set to true, if we are currently not connected to the phone
	 */
	public void setNotConnectedToPhone(final boolean notConnectedToPhone) {
		this.notConnectedToPhone = notConnectedToPhone;
	}

	/**
	 * @return true, if we are using metrics (use km and not miles).
	 */
	public boolean isUsingMetric() {
		return this.usingMetric;
	}

	/**
	 * @param usingMetric
	 *            set to true, if we are using metrics (use km and not miles).
	 */
	public void setUsingMetric(final boolean usingMetric) {
		this.usingMetric = usingMetric;
	}

	/**
	 * @return the loginRequired
	 */
	public boolean isLoginRequired() {
		return this.loginRequired;
	}

	/**
	 * @param loginRequired
	 *            the loginRequired to set
	 */
	public void setLoginRequired(final boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	/**
	 * @return the offline
	 */
	public boolean isOffline() {
		return this.offline;
	}

	/**
	 * @param offline
	 *            the offline to set
	 */
	public void setOffline(final boolean offline) {
		this.offline = offline;
	}

	/**
	 * @return the longOffline
	 */
	public boolean isLongOffline() {
		return this.longOffline;
	}

	/**
	 * @param longOffline
	 *            the longOffline to set
	 */
	public void setLongOffline(final boolean longOffline) {
		this.longOffline = longOffline;
	}

	/**
	 * @return the pois
	 */
	public List<Poi> getPois() {
		return this.pois;
	}

	/**
	 * @param pois
	 *            the pois to set
	 */
	public void setPois(final List<Poi> pois) {
		this.pois = pois;
	}

	/**
	 * @param hour24
	 *            set true to use 24 hour format instead of am/pm
	 */
	public void setHour24(boolean hour24) {
		this.hour24 = hour24;
	}

	/**
	 * @return true, if 24h format should be used
	 */
	public boolean isHour24() {
		return this.hour24;
	}

}
