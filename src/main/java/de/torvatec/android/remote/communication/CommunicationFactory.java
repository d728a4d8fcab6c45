/*
 * Gives the fragments one call per role, and each call returns the shared object that
 * CommunicationManager keeps for that role, with the given listener registered. No call here
 * builds a private copy. Most calls go through CommunicationManager's public getters. The remote,
 * vehicle, status and login calls instead use its package-private role getters and with directly,
 * which only code in this package can reach.
 */
package de.torvatec.android.remote.communication;

import android.content.Context;

import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.gcm.PushNotificationCommunication;
import de.torvatec.android.remote.communication.login.LoginCommunication;
import de.torvatec.android.remote.communication.login.LoginListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderCommunication;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.remote.RemoteCommunication;
import de.torvatec.android.remote.communication.remote.RemoteListener;
import de.torvatec.android.remote.communication.statistic.StatisticCommunication;
import de.torvatec.android.remote.communication.statistic.StatisticListener;
import de.torvatec.android.remote.communication.vehicle.VehicleCommunication;
import de.torvatec.android.remote.communication.vehicle.VehicleListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusCommunication;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener;
import de.torvatec.android.remote.model.cache.IDataManager;

/**
 * The communication objects under the names the fragments use; the same objects as {@link CommunicationManager}'s.
 */
public final class CommunicationFactory {

	/**
	 * Not instantiable: every member is static.
	 */
	private CommunicationFactory() {
	}

	/**
	 * Registers l on the one charging-profile object that every caller shares.
	 */
	public static ChargingProfileCommunication getChargingProfileCommunication(Context c, ChargingProfileListener l) {
		return CommunicationManager.getChargingProfileCommunication(c, l);
	}

	/**
	 * Goes through getRangeSpiderService. getRangeSpiderCommunication there returns the same
	 * rangeSpider object.
	 */
	public static RangeSpiderCommunication getRangeSpiderCommunication(Context c, RangeSpiderListener l) {
		return CommunicationManager.getRangeSpiderService(c, l);
	}

	/**
	 * remote(c) is the single send-to-car object behind all of CommunicationManager's send-to-car
	 * names. Here l is registered on it.
	 */
	public static RemoteCommunication getRemoteCommunication(Context c, RemoteListener l) {
		return CommunicationManager.with(CommunicationManager.remote(c), l);
	}

	/**
	 * vehicles(c) is the vehicle-list service that CommunicationManager.setListener also uses for
	 * a VehicleListener.
	 */
	public static VehicleCommunication getVehicleCommunication(Context c, VehicleListener l) {
		return CommunicationManager.with(CommunicationManager.vehicles(c), l);
	}

	/**
	 * status(c) is the same vehiclestatus service that CommunicationManager's status getters
	 * return.
	 */
	public static VehicleStatusCommunication getVehicleStatusCommunication(Context c, VehicleStatusListener l) {
		return CommunicationManager.with(CommunicationManager.status(c), l);
	}

	/**
	 * login(c) is the shared login session that CommunicationManager.addPasswordResetCallback also
	 * adds listeners to.
	 */
	public static LoginCommunication getLoginCommunication(Context c, LoginListener l) {
		return CommunicationManager.with(CommunicationManager.login(c), l);
	}

	public static StatisticCommunication getStatisticCommunication(Context c, StatisticListener l) {
		return CommunicationManager.getStatisticCommunication(c, l);
	}

	/**
	 * Registers no listener. The push object returned is still the shared one.
	 */
	public static PushNotificationCommunication getPushNotificationCommunication(Context c) {
		return CommunicationManager.getPushNotificationCommunication(c);
	}

	/**
	 * Comes from DataManager.getInstance, so it is neither cached nor reset by
	 * CommunicationManager.
	 */
	public static IDataManager getDataManager(Context c) {
		return CommunicationManager.getDataManager(c);
	}
}
