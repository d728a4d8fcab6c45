/*
 * Keeps one lazily built communication object per role in static fields, each built with the
 * application context. It hands them out under many getter names that map onto those same objects,
 * registering the caller's listener through with. Every role getter takes the class lock and first
 * calls check. When the application context differs from the one seen before, check drops every
 * cached object and the instance, so the next call builds fresh ones. The single instance holds
 * one listener that setListener moves between the vehicle-list and vehicle-status services. Its
 * start, setActive and registerDevice forward to those services and to the push object.
 */
package de.torvatec.android.remote.communication;

import android.content.Context;

import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.gcm.PushNotificationCommunication;
import de.torvatec.android.remote.communication.intermodal.IntermodalRoutingCommunication;
import de.torvatec.android.remote.communication.intermodal.IntermodalRoutingListener;
import de.torvatec.android.remote.communication.login.LoginListener;
import de.torvatec.android.remote.communication.login.PasswordResetCallback;
import de.torvatec.android.remote.communication.login.ResetSession;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderListener;
import de.torvatec.android.remote.communication.rangespider.RangeSpiderService;
import de.torvatec.android.remote.communication.request.RequestHandle;
import de.torvatec.android.remote.communication.service.SendToCarService;
import de.torvatec.android.remote.communication.statistic.StatisticCommunication;
import de.torvatec.android.remote.communication.statistic.StatisticListener;
import de.torvatec.android.remote.communication.vehicle.VehicleListener;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusListener;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusService;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceStatusService;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusCommunication;
import de.torvatec.android.remote.model.cache.DataManager;
import de.torvatec.android.remote.model.cache.IDataManager;
import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * Hands out the app-wide communication objects (one per role, shared by all names of that role; the listener
 * given is registered) and, as instance, the app's connection to the selected vehicle.
 */
public class CommunicationManager {

	/**
	 * The application context that all cached objects below belong to. check compares it by
	 * identity.
	 */
	private static Context appContext;
	private static ResetSession login;
	private static VehicleStatusService vehicles;
	/**
	 * A different class from vehicles: this is the vehiclestatus package's VehicleStatusService.
	 * Every status getter, setListener and setActive use it.
	 */
	private static de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusService status;
	/**
	 * One object serves getRemoteCommunication, both getSendToCarService overloads and the
	 * remoteservice create.
	 */
	private static SendToCarService remote;
	private static ChargingProfileCommunication chargingProfile;
	private static RangeSpiderService rangeSpider;
	private static StatisticCommunication statistic;
	private static IntermodalRoutingCommunication intermodalRouting;
	private static PushNotificationCommunication pushNotification;
	/**
	 * The shared instance from getInstance. check clears it together with the static objects, so
	 * the next getInstance builds a new one with no listener.
	 */
	private static CommunicationManager instance;

	private final Context context;
	/**
	 * The one listener this instance has registered. It is kept so that setListener can remove it
	 * before adding the next one. Null when none.
	 */
	private Object listener;

	/**
	 * Only getInstance calls this, and always with appContext, not the caller's context.
	 */
	private CommunicationManager(Context context) {
		this.context = context;
	}

	/** Starts over when the application (context) is another one. */
	private static void check(Context c) {
		// check is not synchronized itself. Every caller shown is a static synchronized method, so
		// the reset and the lazy builds below never interleave.
		Context app = c.getApplicationContext();
		// Identity test. Any activity of the same application yields the same application context
		// and keeps the cache. On the very first call appContext is null, so this branch runs and
		// sets it.
		if (app != appContext) {
			appContext = app;
			// Every object built for the previous application is dropped, so none of them is
			// handed out again. Each getter rebuilds its object on next use.
			login = null;
			vehicles = null;
			status = null;
			remote = null;
			chargingProfile = null;
			rangeSpider = null;
			statistic = null;
			intermodalRouting = null;
			pushNotification = null;
			instance = null;
		}
	}

	/**
	 * Lazy build, repeated by every role getter below: build once with appContext (never the
	 * caller's c), then return that same object until check resets it.
	 */
	static synchronized ResetSession login(Context c) {
		check(c);
		if (login == null) {
			login = new ResetSession(appContext);
		}
		return login;
	}

	static synchronized VehicleStatusService vehicles(Context c) {
		check(c);
		if (vehicles == null) {
			vehicles = new VehicleStatusService(appContext);
		}
		return vehicles;
	}

	/**
	 * Backs getVehicleStatusCommunication, getVehicleServiceStatusService and
	 * getVehicleStatusService, and the create that takes a VehicleServiceListener.
	 */
	static synchronized de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusService status(Context c) {
		check(c);
		if (status == null) {
			status = new de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusService(appContext);
		}
		return status;
	}

	static synchronized SendToCarService remote(Context c) {
		check(c);
		if (remote == null) {
			remote = new SendToCarService(appContext);
		}
		return remote;
	}

	static synchronized ChargingProfileCommunication chargingProfile(Context c) {
		check(c);
		if (chargingProfile == null) {
			chargingProfile = new ChargingProfileCommunication(appContext);
		}
		return chargingProfile;
	}

	static synchronized RangeSpiderService rangeSpider(Context c) {
		check(c);
		if (rangeSpider == null) {
			rangeSpider = new RangeSpiderService(appContext);
		}
		return rangeSpider;
	}

	static synchronized StatisticCommunication statistic(Context c) {
		check(c);
		if (statistic == null) {
			statistic = new StatisticCommunication(appContext);
		}
		return statistic;
	}

	static synchronized IntermodalRoutingCommunication intermodalRouting(Context c) {
		check(c);
		if (intermodalRouting == null) {
			intermodalRouting = new IntermodalRoutingCommunication(appContext);
		}
		return intermodalRouting;
	}

	static synchronized PushNotificationCommunication pushNotification(Context c) {
		check(c);
		if (pushNotification == null) {
			pushNotification = new PushNotificationCommunication(appContext);
		}
		return pushNotification;
	}

	/** Registers the listener (null: none) and returns the communication object. */
	static <L, C extends Communication<L>> C with(C communication, L listener) {
		// The listener goes straight to the object's addListener, so that method decides what
		// happens to a null or repeated listener. The same object is then returned, which lets the
		// getters return it in one expression.
		communication.addListener(listener);
		return communication;
	}

	public static ChargingProfileCommunication getChargingProfileCommunication(Context c, ChargingProfileListener l) {
		return with(chargingProfile(c), l);
	}

	/**
	 * Returns the same rangeSpider object as getRangeSpiderService.
	 */
	public static RangeSpiderService getRangeSpiderCommunication(Context c, RangeSpiderListener l) {
		return with(rangeSpider(c), l);
	}

	public static RangeSpiderService getRangeSpiderService(Context c, RangeSpiderListener l) {
		return with(rangeSpider(c), l);
	}

	/**
	 * Like both getSendToCarService overloads and the remoteservice create, this returns the one
	 * remote object with l registered.
	 */
	public static de.torvatec.android.remote.communication.remote.SendToCarService getRemoteCommunication(Context c,
			de.torvatec.android.remote.communication.remote.SendToCarListener l) {
		return with(remote(c), l);
	}

	public static SendToCarService getSendToCarService(Context c, de.torvatec.android.remote.communication.service.SendToCarListener l) {
		return with(remote(c), l);
	}

	public static de.torvatec.android.remote.communication.sendtocar.SendToCarService getSendToCarService(Context c,
			de.torvatec.android.remote.communication.sendtocar.SendToCarListener l) {
		return with(remote(c), l);
	}

	public static VehicleStatusService getVehicleCommunication(Context c, VehicleStatusListener l) {
		return with(vehicles(c), l);
	}

	/**
	 * The same status object as getVehicleServiceStatusService and getVehicleStatusService. Only
	 * the listener type differs.
	 */
	public static VehicleServiceStatusService getVehicleStatusCommunication(Context c, VehicleServiceListener l) {
		return with(status(c), l);
	}

	public static de.torvatec.android.remote.communication.servicestatus.VehicleServiceStatusService getVehicleServiceStatusService(
			Context c, de.torvatec.android.remote.communication.servicestatus.VehicleServiceListener l) {
		return with(status(c), l);
	}

	public static de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusService getVehicleStatusService(Context c,
			de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener l) {
		return with(status(c), l);
	}

	public static ResetSession getLoginCommunication(Context c, PasswordResetCallback l) {
		return with(login(c), l);
	}

	public static StatisticCommunication getStatisticCommunication(Context c, StatisticListener l) {
		return with(statistic(c), l);
	}

	public static IntermodalRoutingCommunication getIntermodalRoutingCommunication(Context c, IntermodalRoutingListener l) {
		return with(intermodalRouting(c), l);
	}

	/**
	 * Despite the name, none of the create overloads builds anything new. Each returns the shared
	 * object of its role, just like the matching get method.
	 */
	public static ChargingProfileCommunication create(Context c, ChargingProfileListener l) {
		return getChargingProfileCommunication(c, l);
	}

	public static ResetSession create(Context c, PasswordResetCallback l) {
		return getLoginCommunication(c, l);
	}

	public static de.torvatec.android.remote.communication.remoteservice.SendToCarService create(Context c,
			de.torvatec.android.remote.communication.remoteservice.SendToCarListener l) {
		return with(remote(c), l);
	}

	public static VehicleStatusService create(Context c, VehicleStatusListener l) {
		return getVehicleCommunication(c, l);
	}

	public static VehicleServiceStatusService create(Context c, VehicleServiceListener l) {
		return getVehicleStatusCommunication(c, l);
	}

	/** A one-off request of the account support data for the callback; start() sends it. */
	public static de.torvatec.android.remote.communication.reset.ResetSession createResetSession(Context c,
			de.torvatec.android.remote.communication.reset.PasswordResetCallback l) {
		// Unlike the getters, this builds a new object on every call with the caller's context c.
		// It keeps no reference to it and runs no check.
		return new de.torvatec.android.remote.communication.reset.ResetSession(c, l);
	}

	/** Registers a listener of the login session. */
	public static void addPasswordResetCallback(Context c, LoginListener l) {
		// Adds l to the shared login session, the same object that getLoginCommunication and
		// create(Context, PasswordResetCallback) return.
		login(c).addListener(l);
	}

	public static RequestHandle createRequestHandle(Context c) {
		// A new handle on each call, built with the caller's context. It is not cached and not
		// reset by check.
		return new RequestHandle(c);
	}

	public static PushNotificationCommunication getPushNotificationCommunication(Context c) {
		return pushNotification(c);
	}

	public static IDataManager getDataManager(Context c) {
		// Goes straight to DataManager without check, so an application change does not reset it.
		// getVehicleData returns the same thing.
		return DataManager.getInstance(c);
	}

	public static IDataManager getVehicleData(Context c) {
		return DataManager.getInstance(c);
	}

	/**
	 * check runs before the null test. So if the application context has changed, the old instance
	 * is dropped here and a new one is built with the new appContext.
	 */
	public static synchronized CommunicationManager getInstance(Context c) {
		check(c);
		if (instance == null) {
			instance = new CommunicationManager(appContext);
		}
		return instance;
	}

	/** The instance, with the given vehicle or vehicle-status listener registered (see {@link #setListener}). */
	public static CommunicationManager getInstance(Context c, Object listener) {
		CommunicationManager manager = getInstance(c);
		// Replaces rather than adds. The shared instance holds one listener, so the previous
		// caller's listener is removed from its services before this one is registered.
		manager.setListener(listener);
		return manager;
	}

	public VehicleList.Vehicle getSelectedVehicle() {
		// Read from DataManager on every call, so it always reflects the current selection;
		// nothing is cached here.
		return DataManager.getInstance(context).getSelectedVehicle();
	}

	/**
	 * Sets the listener of this instance: a VehicleListener hears the vehicle list, a vehiclestatus
	 * VehicleStatusListener the status; the previous one is removed (null: none).
	 */
	public synchronized void setListener(Object listener) {
		// Removal uses the stored old listener before it is overwritten. An object that implements
		// both listener types is removed from both services, and a new one of that kind is added
		// to both.
		if (this.listener instanceof VehicleListener) {
			vehicles(context).removeListener((VehicleListener) this.listener);
		}
		if (this.listener instanceof de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener) {
			status(context).removeListener((de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener) this.listener);
		}
		// A null or unrelated listener matches neither test below. It is still stored, but
		// afterwards no listener of this instance is registered.
		this.listener = listener;
		if (listener instanceof VehicleListener) {
			vehicles(context).addListener((VehicleListener) listener);
		}
		if (listener instanceof de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener) {
			status(context).addListener((de.torvatec.android.remote.communication.vehiclestatus.VehicleStatusListener) listener);
		}
	}

	/** Loads the vehicles (and so the selected vehicle). */
	public void start() {
		// Only the vehicle-list service is started here; the status service gets no start call.
		vehicles(context).start();
	}

	/** Called when the app is unlocked: vehicles and status are loaded again. */
	public void setActive(boolean active) {
		// vehicles always gets the flag, false as well as true. status gets it only while a
		// vehicle is selected, although status(context) builds the object even when none is.
		vehicles(context).setActive(active);
		VehicleStatusCommunication statusCommunication = status(context);
		if (getSelectedVehicle() != null) {
			statusCommunication.setActive(active);
		}
	}

	/** Registers the device for push notifications (null: the id GCM gave this app). */
	public void registerDevice(String registrationId) {
		// Passes registrationId unchanged to the shared push object, which does the registering.
		pushNotification(context).registerDevice(registrationId);
	}
}
