/*
 * Runs as a foreground Android service that keeps one shared vehicle Status, RemoteStatus and
 * send-POI status, fills them from the callbacks of the communication objects it creates, and
 * pushes every change to registered McvServiceListener objects. A repeating AlarmManager alarm
 * restarts the service with an update extra. onStartCommand then posts work to a private looper
 * thread, which asks the backend for vehicles at most once per backend interval and republishes
 * the cached status. Intents that carry a remote-service execution extra are checked against
 * login, offline, vehicle and activation state before a climate, horn or send-POI request goes
 * out. One stored PendingIntent callback receives the progress and final result of that request.
 * The polling interval depends on how many Gear app connections McvProviderService reports.
 */
package de.torvatec.android.mcv.gear.provider;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.task.AddressLookupTask;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileCommunication;
import de.torvatec.android.remote.communication.chargingprofile.ChargingProfileListener;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.login.PasswordResetCallback;
import de.torvatec.android.remote.communication.login.ResetSession;
import de.torvatec.android.remote.communication.auth.LoginUtil;
import de.torvatec.android.remote.communication.remoteservice.SendToCarListener;
import de.torvatec.android.remote.communication.remoteservice.SendToCarService;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusListener;
import de.torvatec.android.remote.communication.vehicle.VehicleStatusService;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceListener;
import de.torvatec.android.remote.communication.vehiclestatus.VehicleServiceStatusService;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.AccountSupportList;
import de.torvatec.android.remote.model.dto.ChargingProfileData;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.mcv.gear.common.RemoteStatus;
import de.torvatec.mcv.gear.common.Status;
import de.torvatec.mcv.gear.common.sap.RemoteServiceMessage;
import de.torvatec.mcv.gear.common.sap.SendPoiStatusMessage;
import de.torvatec.mcv.gear.remoteservices.RemoteServiceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One instance serves as the listener for every communication channel, so onCreate and
 * onLoginSuccess pass this to CommunicationManager.create with a cast that picks the matching
 * overload.
 */
public class McvService extends Service
        implements SharedPreferences.OnSharedPreferenceChangeListener, ChargingProfileListener, PasswordResetCallback, SendToCarListener, VehicleStatusListener,
        VehicleServiceListener {
    /**
     * Bound clients get the running service object itself and call its public methods directly, so
     * binding only works within the same process.
     */
    public static class LocalBinder extends Binder {
        private final McvService service;

        public LocalBinder(McvService service) {
            this.service = service;
        }

        public McvService getService() {
            return this.service;
        }

    }

    /**
     * Callbacks run synchronously on whichever thread triggered the notify call. The objects
     * passed are the service's own long-lived status fields, not snapshots, so a listener sees
     * later changes to them.
     */
    public interface McvServiceListener {
        // received updated status
        void onStatusChanged(Status status);

        // received update from Car
        void onRemoteStatusChanged(RemoteStatus status);

        // send POI to Car update
        void onSendToCarStatusChanged(SendPoiStatusMessage status);
    }

    /**
     * createAlarmIntent sets this extra to true. onStartCommand calls updateStatus only when the
     * extra is present and true.
     */
    private static final String EXTRA_UPDATE_STATUS = "updateStatus";

    /**
     * 1000 * 60 * 30 = 1,800,000 ms of uninterrupted communication errors before
     * onReceivedVehicleStatus sets the long-offline flag.
     */
    private static final long LONG_OFFLINE_INTERVAL_IN_MS = 1000 * 60 * 30; // 30 min

    private static final int NOTIFICATION_ID = 2615;

    /**
     * Alarms may fire every 10 s, but updateStatus calls requestVehicles at most once per 120,000
     * ms. At the fast interval, roughly one alarm tick in twelve reaches the backend.
     */
    private static final long POLLING_BACKEND_INTERVAL_IN_MS = 1000 * 60 * 2; // limit backend calls, 2 min

    /**
     * The first alarm of a newly armed schedule fires 5,000 ms after startPolling runs.
     */
    private static final long POLLING_DELAY_IN_MS = 1000 * 5; // 5 seconds delay

    private static final long POLLING_INTERVAL_IN_MS = 1000 * 10; // 10 seconds

    /**
     * 10,000 ms * 18 = 180,000 ms, used while numConnections is 0.
     */
    private static final long REDUCED_POLLING_INTERVAL_IN_MS = POLLING_INTERVAL_IN_MS * 18; // 3 min

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever the service is not running.
     * onConnectionsChanged relies on that null check.
     */
    private static McvService instance;
    static final String TAG = McvService.class.getSimpleName();

    /**
     * Starts nothing when the watch manager package is absent, so callers may invoke this
     * unconditionally.
     */
    public static void startService(Context context) {
        if (isGearManagerInstalled(context)) {
            Intent serviceIntent = new Intent(context, McvService.class);
            context.startService(serviceIntent);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an uninstalled package. That exception is
     * swallowed here and turned into false.
     */
    public static boolean isGearManagerInstalled(Context context) {
        boolean installed = false;
        try {
            context.getPackageManager().getPackageInfo("com.samsung.android.app.watchmanager", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    public static McvService getInstance() {
        return instance;
    }


    private ChargingProfileCommunication chargingProfileCommunication;
    /**
     * Holds the period of the alarm this instance armed, and 0 when none is armed. startPolling
     * compares against it so it only re-arms when the period changes.
     */
    private long currentPollingInterval;
    /**
     * Callback for the single remote request in flight. A new request overwrites it, and it is set
     * back to null once a final result has been sent, so later state changes do not reach an old
     * caller.
     */
    PendingIntent listenerForRemoteService;
    private ResetSession loginCommunication;
    private LooperThread looperThread;
    /**
     * Last Gear app connection count. startPolling reads it to choose between the fast and the
     * reduced interval.
     */
    private int numConnections;
    private SendToCarService remoteCommunication;
    private StateUpdateListener stateUpdateListener;
    private VehicleStatusService vehicleCommunication;
    VehicleServiceStatusService vehicleStatusCommunication;
    /**
     * The only Status instance. Every callback mutates it in place, and notifyStatusChanged hands
     * this same object to listeners.
     */
    final Status status = new Status();
    private final SendPoiStatusMessage sendPoiStatusMessage = new SendPoiStatusMessage(SendPoiStatusMessage.Status.IDLE);
    /**
     * Starts as inactive with CLIMATE_NOW, so a first busy check in handleRemoteService finds no
     * service running.
     */
    private final RemoteStatus remoteStatus = new RemoteStatus(StateManager.RemoteState.REMOTE_STATE_INACTIVE, ServiceStatusData.ServiceType.CLIMATE_NOW);
    /**
     * Copy-on-write iteration lets a listener add or remove listeners during a notify loop without
     * a ConcurrentModificationException. Adding the same listener twice has no effect.
     */
    private final Set<McvServiceListener> mcvServiceListeners = new CopyOnWriteArraySet<McvServiceListener>();
    /**
     * Time of the last requestVehicles call from updateStatus. Setting it to 0, as login and
     * vehicle selection do, makes the next update request immediately.
     */
    long lastBackendRequestTimestamp = 0;
    /**
     * Null until a login or logout callback arrives. True after logout, which makes
     * onReceivedVehicleStatus keep loginRequired set even if stored login info exists.
     */
    Boolean loginCommunicationLoggedOut = null;
    /**
     * Start of the current run of communication errors. 0 means no error run is being timed.
     */
    private long offlineTimestamp = 0;


    /**
     * Returns false in this class, so the demo-mode branches in geocodeAndSendPoi and
     * onReceivedVehicleStatus are not taken here.
     */
    public boolean isGearDemoMode() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all of them wrap this same service.
        return new LocalBinder(this);
    }

    @Override
    public void onCreate() {
        // Published first so that static callers such as onConnectionsChanged can reach the
        // service while the rest of setup runs.
        instance = this;
        L.warn("onCreate");

        // The thread's Handler is only created once run executes on the new thread. Until then
        // getHandler returns null, which updateStatus guards against.
        looperThread = new LooperThread();
        looperThread.start();

        // register callback for updates from server
        stateUpdateListener = new StateUpdateListener(this);
        // Each overload of create binds a different listener interface. The service receives
        // login, vehicle, vehicle-service, send-to-car and charging-profile callbacks on itself.
        loginCommunication = CommunicationManager.create((Context) this, (PasswordResetCallback) this);
        vehicleCommunication = CommunicationManager.create((Context) this, (VehicleStatusListener) this);
        vehicleStatusCommunication = CommunicationManager.create((Context) this, (VehicleServiceListener) this);
        remoteCommunication = CommunicationManager.create((Context) this, (SendToCarListener) this);
        chargingProfileCommunication = CommunicationManager.create((Context) this, (ChargingProfileListener) this);

        // StateManager delivers remote-service state as Handler messages, which
        // StateUpdateListener turns into notifyRemoteStatusChanged calls.
        remoteCommunication.getStateManager().addListener(stateUpdateListener);

        // trigger listening onto car
        vehicleCommunication.requestVehicles();

        // The handler is invoked once by hand with the units key so status.usingMetric is set
        // before the first notification, not only after a later preference change.
        SharedPreferences sharedPrefs = getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE);
        sharedPrefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(sharedPrefs, "units_configuration");

        // Posts the ongoing notification with the waiting text and makes the service foreground.
        // Polling only starts here if a vehicle is already in status.
        setNumConnections(0);

        super.onCreate();
    }

    /**
     * Notifies the service that the number of connections (Gear Apps) changed
     */
    public static void onConnectionsChanged() {
        // Does nothing when the provider service is not running. When the provider is running but
        // this service is not, the count is dropped and only an error is logged.
        if (McvProviderService.getInstance() != null) {
            L.wtf("onConnectionsChanged, numConnections=" + McvProviderService.getInstance().getNumConnections());
            if (McvService.getInstance() != null) {
                // update service
                McvService.getInstance().setNumConnections(McvProviderService.getInstance().getNumConnections());
            } else {
                L.error("onConnectionsChanged, illegal state, no McvService instance found");
            }
        }
    }

    /**
     * Safe to call repeatedly: startForeground with the same NOTIFICATION_ID replaces the earlier
     * notification text instead of adding a second one.
     */
    private void setNumConnections(final int numConnections) {
        L.warn("setNumConnections to " + numConnections);
        this.numConnections = numConnections;

        // Show notification in notification bar
        String msg;
        if (numConnections > 0) {
            msg = "Connected to Gear app";
        } else {
            msg = "Waiting for connection to Gear app...";
        }

        Intent intentActivity = new Intent(this, HeroActivity.class);
        intentActivity.setAction(Intent.ACTION_MAIN);
        intentActivity.addCategory(Intent.CATEGORY_LAUNCHER);

        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP with
        // SINGLE_TOP brings an existing HeroActivity forward instead of stacking a new copy.
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The fixed request code 3210 with FLAG_UPDATE_CURRENT means every call reuses one
        // PendingIntent and just refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 3210, intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification builder
        Notification notification = new Notification.Builder(this).setOngoing(true).setSmallIcon(AppResources.Drawables.ic_notifications_general)
                .setContentTitle(getString(AppResources.StringIds.SID_CE_BMWIREMOTE_APPNAME)).setContentText(msg).setContentIntent(contentIntent)
                .setAutoCancel(false).getNotification();

        startForeground(NOTIFICATION_ID, notification);

        // Re-evaluating the polling interval here is what switches speed on connect. Going from 0
        // to 1 connection changes 180,000 ms to 10,000 ms and re-arms the alarm.
        if (status.getVehicle() != null) {
            startPolling();
        }
    }

    /**
     * Updates the status
     */
    private void updateStatus() {
        // Runs nothing, silently, when the looper thread or its handler does not exist yet.
        // Otherwise the work runs on that thread, not on the caller's thread.
        if (looperThread != null) {
            if (looperThread.getHandler() != null) {
                looperThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request at time T, then an alarm at T+100,000 ms gives diff
                        // 100,000, which is not above 120,000, so the request is skipped. An alarm
                        // at T+130,000 ms makes a new request and moves the timestamp.
                        long diff = System.currentTimeMillis() - lastBackendRequestTimestamp;

                        if (diff > POLLING_BACKEND_INTERVAL_IN_MS) {
                            lastBackendRequestTimestamp = System.currentTimeMillis();

                            // get vehicle attributes
                            vehicleCommunication.requestVehicles();
                        } else {
                            L.debug(TAG, ". skipping vehicle status update request, interval not yet elapsed: " + diff + " ms");
                        }

                        // Listeners are told about the cached status on every tick, whether or not
                        // a backend request was made.
                        notifyStatusChanged(status);
                    }
                });
            }
        }
    }

    /**
     * Executes the remote service requested by the given message.
     *
     * @param remoteServiceMessage the remote service message
     */
    public void executeRemoteService(final RemoteServiceMessage remoteServiceMessage) {
        // Unlike handleRemoteService, this path runs no login, offline, activation or busy checks
        // and stores no PendingIntent. Results reach only McvServiceListener objects through
        // notifyRemoteStatusChanged.
        remoteStatus.setServiceType(remoteServiceMessage.getServiceType());

        switch (remoteServiceMessage.getServiceType()) {
            case CLIMATE_NOW:
                remoteCommunication.climatizeNow(false);
                break;
            case LIGHT_FLASH:
                remoteCommunication.flashLights(false);
                break;
            case DOOR_LOCK:
                remoteCommunication.lockDoors(false);
                break;
            case DOOR_UNLOCK: // TODO add unlock doors support
                break;
            case HORN_BLOW:
                remoteCommunication.blowHorn(false);
                break;
            case CHARGE_NOW:
                remoteCommunication.chargeNow();
                break;
            default:
                // Types not listed above send nothing and are only logged.
                L.debug("wrong remoteService:" + remoteServiceMessage.getServiceType());
        }
    }

    @Override
    public void onLowMemory() {
        L.error("onLowMemory");
        super.onLowMemory();
    }

    /**
     * START_STICKY lets the system restart the service after it is killed. The restart delivers a
     * null intent, which the null check handles. The update extra and the execution extra are
     * handled independently, so one intent may trigger both.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_UPDATE_STATUS) && intent.getBooleanExtra(EXTRA_UPDATE_STATUS, false)) {
                updateStatus();
            }

            if (intent.hasExtra("ACTION_BMW_REMOTE_SERVICE_EXECUTION")) {
                // The execution request arrives as an Intent nested inside the start intent. That
                // inner Intent carries the callback, the service type and the payload.
                final Intent executionIntent = intent.getParcelableExtra("ACTION_BMW_REMOTE_SERVICE_EXECUTION");

                handleRemoteService(executionIntent);
            }
        }

        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    /**
     * Sends the POI to the car and notifies listeners about the sending status.
     *
     * @param poi the poi to send.
     */
    final void doSendPoi(final Poi poi) {
        // Listeners and broadcast receivers see SENDING before the request is issued. Registering
        // this as a listener is what routes the outcome to onSendToCarSuccessful or
        // onSendToCarFailed.
        sendPoiStatusMessage.setStatus(SendPoiStatusMessage.Status.SENDING);
        notifySendToCarStatusChanged(sendPoiStatusMessage);

        remoteCommunication.addListener(this);
        // send POI to car
        remoteCommunication.sendPoi(poi);
    }

    public void geocodeAndSendPoi(Poi poi, final PendingIntent pendingIntentCallback) {
        if (isGearDemoMode() && poi.getLatitude() == 0.0 && poi.getLongitude() == 0.0) {
            // set a default location in Munich if not set in demo mode
            poi.setLocation(48.14351090032789, 11.53640627861023);
        }

        // Coordinates of exactly 0.0/0.0 mean none were supplied, as handleRemoteService sets them
        // when lat or lon is missing. In that case the street text is geocoded asynchronously and
        // sending continues in the callback.
        if (poi.getLatitude() == 0.0 && poi.getLongitude() == 0.0) { // TODO may be 0, 0 is a valid geocordinate
            L.gearDebug("geocoding " + poi.getStreet());
            // geocode address first
            new AddressLookupTask(this, new AddressLookupTask.Callback<Poi>() {
                @Override
                public void updateCallback(Poi results) {
                    // A null result or an empty street ends the request with a general error. On
                    // that path listenerForRemoteService is not touched, so no later send-to-car
                    // event reports to this callback.
                    if (results == null || results.getStreet() == null || results.getStreet().isEmpty()) {
                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_ERROR_GENERAL,
                                "Address could not be geocoded");
                    } else {
                        L.debug(TAG, "geocoded ok " + results + ". now sending to car!");

                        // The callback is stored before doSendPoi, so the success or failure
                        // callback from the car can reach it.
                        listenerForRemoteService = pendingIntentCallback;

                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_OK,
                                "sending address to car");

                        doSendPoi(results);
                    }
                }
            }).execute(poi.getStreet());
        } else {
            this.listenerForRemoteService = pendingIntentCallback;

            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_OK,
                    "sending address to car");

            doSendPoi(poi);
        }
    }

    private void handleRemoteService(final Intent payload) {
        // The callback and the service type are read from the nested payload intent. Every error
        // branch below reports through this callback and then stops.
        final PendingIntent pendingIntentCallback = RemoteServiceUtil.getPendingIntent(payload);
        final RemoteServiceUtil.ServiceType serviceType = RemoteServiceUtil.getServiceType(payload);

        L.gearDebug("handleRemoteService, intent=" + payload);

        if (payload.getExtras() != null) {
            for (String key : payload.getExtras().keySet()) {
                Object value = payload.getExtras().get(key);
                L.debug(TAG, ". " + key + ": " + value);
            }
        }

        // Checks run in a fixed order, and the first failure wins. A request made while logged in
        // but offline with an unknown type gets STATUS_CODE_ERROR_OFFLINE, not the invalid-type
        // code.
        if (status.isLoginRequired()) {
            L.debug(TAG, ". login required");
            // if not logged in, return an error
            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_LOGIN_REQUIRED, "Login required in BMW i Remote app");
        } else if (status.isOffline()) {
            L.debug(TAG, ". phone is offline");
            // if offline, return an error
            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_OFFLINE, "Phone is offline");
        } else if (status.getVehicle() == null) {
            L.debug(TAG, ". no vehicle selected");
            // if no vehicle is configured, return an error
            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_NO_VEHICLE, "No vehicle selected");
        } else if (RemoteServiceUtil.ServiceType.UNKNOWN.equals(serviceType)) {
            L.debug(TAG, ". unknown service type");

            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_INVALID_SERVICE_TYPE, "Service type is invalid");
        } else {
            // register local listener
            remoteCommunication.addListener(this);

            // treat each service type explicitly providing the payload
            switch (serviceType) {
                // The listener registration just above covers every type that reaches this switch.
                // For climate, the vehicle must report ACTIVATED, and a service already in
                // ACTIVE_VEHICLE or ACTIVE_SERVER yields BUSY.
                case CLIMATE_NOW:
                    // validate activation status
                    if (!VehicleList.Vehicle.Activation.ACTIVATED.equals(status.getVehicle().getClimateNow())) {
                        L.debug(TAG, ". remote service is not available");
                        // if the service is not available, return an error
                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_REMOTE_SERVICE_NOT_AVAILABLE,
                                "Remote service is not available, current status: " + status.getVehicle().getClimateNow());
                    } else if (remoteStatus.getStatus() == StateManager.RemoteState.REMOTE_STATE_ACTIVE_VEHICLE
                            || remoteStatus.getStatus() == StateManager.RemoteState.REMOTE_STATE_ACTIVE_SERVER) {
                        // another remote service is already being executed
                        // if its busy with another service, return an error
                        L.debug(TAG, ". another remote service is already in progress");

                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_BUSY,
                                "another remote service is already in progress");
                    } else {
                        // remoteStatus is marked ACTIVE_SERVER before climatizeNow is sent, so a
                        // second request arriving meanwhile is rejected as busy. ACTIVE_SERVER
                        // maps to no result code in notifyRemoteStatusChanged, so the stored
                        // callback stays in place for the final state.
                        L.debug(TAG, ". starting climatization");
                        // send climate now
                        listenerForRemoteService = pendingIntentCallback;

                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_OK, "starting climatization");

                        remoteStatus.setServiceType(ServiceStatusData.ServiceType.CLIMATE_NOW);
                        remoteStatus.setStatus(StateManager.RemoteState.REMOTE_STATE_ACTIVE_SERVER);
                        notifyRemoteStatusChanged(remoteStatus);

                        remoteCommunication.climatizeNow(false);
                    }

                    break;
                // Same activation, busy and mark-active-first sequence as climate, applied to the
                // horn.
                case HORN_BLOW:
                    // validate activation status
                    if (!VehicleList.Vehicle.Activation.ACTIVATED.equals(status.getVehicle().getHornBlow())) {
                        L.debug(TAG, ". remote service is not available");
                        // if the service is not available, return an error
                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_REMOTE_SERVICE_NOT_AVAILABLE,
                                "Remote service is not available, current status: " + status.getVehicle().getHornBlow());
                    } else if (remoteStatus.getStatus() == StateManager.RemoteState.REMOTE_STATE_ACTIVE_VEHICLE
                            || remoteStatus.getStatus() == StateManager.RemoteState.REMOTE_STATE_ACTIVE_SERVER) {
                        // another remote service is already being executed
                        // if its busy with another service, return an error
                        L.debug(TAG, ". another remote service is already in progress");

                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_BUSY,
                                "another remote service is already in progress");
                    } else {
                        // send horn blowing
                        L.debug(TAG, ". starting horn blow");

                        listenerForRemoteService = pendingIntentCallback;

                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_OK, "starting horn");

                        remoteStatus.setServiceType(ServiceStatusData.ServiceType.HORN_BLOW);
                        remoteStatus.setStatus(StateManager.RemoteState.REMOTE_STATE_ACTIVE_SERVER);
                        notifyRemoteStatusChanged(remoteStatus);

                        remoteCommunication.blowHorn(false);
                    }

                    break;
                // Only the send-POI activation flag is checked here. There is no busy check,
                // because POI progress is tracked through sendPoiStatusMessage, not remoteStatus.
                case SEND_POI:
                    if (!VehicleList.Vehicle.Activation.ACTIVATED.equals(status.getVehicle().getSendPoi())) {
                        // if the service is not available, return an error
                        RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_REMOTE_SERVICE_NOT_AVAILABLE,
                                "Remote service is not available, current status: " + status.getVehicle().getSendPoi());
                    } else {
                        // Parses the payload into the gear-side Poi model. A null result is
                        // reported as a missing payload.
                        final de.torvatec.mcv.gear.remoteservices.Poi payloadPoi = RemoteServiceUtil.getPayload(payload,
                                de.torvatec.mcv.gear.remoteservices.Poi.class);

                        // TODO check if the Poi value is complete and not malformed

                        if (payloadPoi == null) {
                            // Both a missing payload and an empty address end the request with
                            // STATUS_CODE_ERROR_GENERAL. The second case includes the payload JSON
                            // in the message.
                            RemoteServiceUtil
                                    .sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_GENERAL, "Missing POI payload");
                        } else if (payloadPoi.getAddress() == null || payloadPoi.getAddress().isEmpty()) {
                            // if address is missing in payload, return an error
                            RemoteServiceUtil.sendStatus(McvService.this, pendingIntentCallback, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_GENERAL,
                                    "Missing address attribute: " + payloadPoi.toJson());
                        } else {
                            // convert to internal POI model
                            final Poi poi = new Poi(Poi.PoiType.UNDEFINED);
                            // Copies the gear-side fields into the app's own Poi model, which
                            // doSendPoi and the geocoder work with.
                            poi.setName(payloadPoi.getName());
                            poi.setEmail(payloadPoi.getEmail());
                            // Only the first phone number is kept. An empty list gives a null
                            // phone.
                            poi.setPhone(payloadPoi.getPhoneNumbers().size() > 0 ? payloadPoi.getPhoneNumbers().get(0).getNumber() : null);
                            poi.setAdditionalInfo(payloadPoi.getAdditionalInfo());
                            poi.setWeb(payloadPoi.getWebsite());
                            poi.setOrganization(payloadPoi.getOrganization());
                            poi.setSubject(payloadPoi.getSubject());
                            poi.setStreet(payloadPoi.getAddress());

                            // Both lat and lon must be present to be used. If either is missing,
                            // 0.0/0.0 is stored, which makes geocodeAndSendPoi geocode the
                            // address.
                            if (payloadPoi.getLat() != null && payloadPoi.getLon() != null) {
                                poi.setLocation(payloadPoi.getLat(), payloadPoi.getLon());
                            } else {
                                poi.setLocation(0.0, 0.0);
                            }

                            geocodeAndSendPoi(poi, pendingIntentCallback);
                        }
                    }
                    break;
                // Other known types pass all checks but get no status reply at all.
                default:
                    break;
            }
        }
    }

    /**
     * Teardown reverses onCreate. It quits the looper, removes the notification and the state
     * listener, cancels the alarm so it stops restarting the service, unregisters the preference
     * listener and clears the static instance.
     */
    @Override
    public void onDestroy() {
        L.debug(TAG, "onDestroy");

        looperThread.interrupt();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);

        // unregister remote state listener
        remoteCommunication.getStateManager().removeListener(stateUpdateListener);

        stopPolling();

        SharedPreferences sharedPrefs = getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE);
        sharedPrefs.unregisterOnSharedPreferenceChangeListener(this);

        instance = null;

        super.onDestroy();
    }

    /**
     * Only the units key matters here. JAPAN and METRIC both count as metric, and any other unit
     * sets usingMetric to false.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("units_configuration".equals(key)) {
            UnitsConstants.Units units = AppSettings.getUnits(McvService.this);
            status.setUsingMetric(units == de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units.JAPAN
                    || units == de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units.METRIC);
            notifyStatusChanged(status);
        }
    }

    @Override
    public void onPasswordResetDataReceived(AccountSupportList response) {
    }

    /**
     * Marks the account as explicitly logged out and empties vehicle, status, charging profile and
     * POIs, then notifies so connected Gear apps drop the old data.
     */
    @Override
    public void onLogoutSuccess() {
        try {
            L.debug(TAG, "onLogoutSuccess");
            // This flag later overrides stored login info in onReceivedVehicleStatus, so
            // loginRequired stays true until onLoginSuccess sets it back to false.
            loginCommunicationLoggedOut = true;
            status.setLoginRequired(true);
            // clear vehicle and status
            status.setVehicle(null);
            status.setVehicleStatus(null);
            status.setChargingProfile(null);
            status.setPois(null);

            notifyStatusChanged(status);
        } catch (Throwable ex) {
            L.error(TAG, "onLogoutSuccess error");
            L.warn(ex);
        }
    }

    /**
     * After login, fresh communication objects replace the old ones and the state listener is
     * attached to the new StateManager. The backend timestamp is reset so the next update requests
     * at once.
     */
    @Override
    public void onLoginSuccess() {
        try {
            L.debug(TAG, "onLoginSuccess");
            loginCommunicationLoggedOut = false;
            lastBackendRequestTimestamp = 0;

            vehicleCommunication = CommunicationManager.create((Context) this, (VehicleStatusListener) this);
            vehicleStatusCommunication = CommunicationManager.create((Context) this, (VehicleServiceListener) this);
            remoteCommunication = CommunicationManager.create((Context) this, (SendToCarListener) this);
            chargingProfileCommunication = CommunicationManager.create((Context) this, (ChargingProfileListener) this);

            remoteCommunication.getStateManager().addListener(stateUpdateListener);

            // Re-arms the alarm only if the interval differs from the one currently stored.
            startPolling();
        } catch (Throwable ex) {
            L.error(TAG, "onLoginSuccess error");
            L.warn(ex);
        }
    }

    @Override
    public void onError(CommunicationError error) {
        L.debug(TAG, "onError: " + error);
    }

    @Override
    public void onReceivedVehicles(List<VehicleList.Vehicle> bmwVehicles, boolean isLocalData) {
        L.debug(TAG, "onReceivedVehicle");
    }

    @Override
    public void onUpdatedVehicleAttributes(VehicleList.Vehicle updatedVehicle) {
        // not used
    }

    /**
     * The vehicle is copied and its range spider dropped so the status sent to listeners stays
     * small. Any exception, including one from the range spider access, is logged and leaves
     * status unchanged.
     */
    @Override
    public void onSetSelectedVehicle(VehicleList.Vehicle selectedVehicle, boolean carChanged) {
        try {
            // copy the vehicle without the range spider data to limit its size
            VehicleList.Vehicle limitedVehicle = new VehicleList.Vehicle(selectedVehicle);
            limitedVehicle.getRangeSpider().getRangemaps().clear();
            limitedVehicle.setRangeSpider(null);

            L.debug(TAG, "onSetSelectedVehicle, carChanged=" + carChanged);

            // Forces the next updateStatus to hit the backend for the newly selected vehicle.
            lastBackendRequestTimestamp = 0;

            status.setVehicle(limitedVehicle);

            if (carChanged) {
                // On a car change the previous car's readings are replaced with a placeholder
                // status, with mileage 0, empty CBS and check-control lists, an empty VIN and -1
                // charge and range values, until real data arrives.
                VehicleStatus vs = new VehicleStatus();
                vs.setMileage(0);
                vs.setCbsData(new ArrayList<VehicleStatus.CbsData>());
                vs.setCheckControlMessages(new ArrayList<VehicleStatus.CheckControlMessage>());
                vs.setVin("");
                vs.setChargingLevelHv(-1);
                vs.setRemainingRangeElectric(-1);
                vs.setRemainingRangeElectricMiles(-1);
                status.setVehicleStatus(vs);
            }

            status.setChargingProfile(limitedVehicle.getChargingProfile());

            // No notification is sent here. Listeners receive the new vehicle on the next update
            // tick or status callback.
            startPolling();
        } catch (Throwable ex) {
            L.error(TAG, "onSetSelectedVehicle error");
            L.warn(ex);
        }
    }

    @Override
    public void onSelectedVehicleNotAvailable(boolean isLocalData, VehicleList bmwVehicles) {
        // Clears vehicle data without notifying. Because status.getVehicle() is now null,
        // setNumConnections will no longer start polling.
        try {
            L.debug(TAG, "onSelectedVehicleNotAvailbable");
            status.setVehicleStatus(null);
            status.setVehicle(null);
        } catch (Throwable ex) {
            L.error(TAG, "onSelectedVehicleNotAvailable error");
            L.warn(ex);
        }
    }

    @Override
    public void onNoBmwiVehicleAvailable() {
        L.debug(TAG, "onNoBmwiVehicleAvailable");
        // Same clearing as when the selected vehicle is unavailable, again without notifying
        // listeners.
        status.setVehicle(null);
        status.setVehicleStatus(null);
    }

    @Override
    public void onVehicleStatusError(CommunicationError error) {
        try {
            L.debug(TAG, "onVehicleStatusError: " + error);
            error.isOfflineError();
        } catch (Throwable ex) {
            L.error(TAG, "enVehicleStatusError error");
            L.warn(ex);
        }
    }

    @Override
    public void onReceivedVehicleStatus(VehicleStatus vStatus, boolean isLocalData) {
        try {
            // Stored first, so even if a later step throws, status keeps the new data, though
            // listeners are then not notified.
            status.setVehicleStatus(vStatus);
            L.debug(TAG,
                    "onReceivedVehicleStatus: localData=" + isLocalData + ", mileage=" + vStatus.getMileage() + ", range=" + vStatus.getRemainingRangeElectric()
                            + ", hadCommError=" + vStatus.getHadCommunicationError() + ", loginRequired=" + status.isLoginRequired() + ", offlineTime="
                            + (offlineTimestamp != 0 ? (System.currentTimeMillis() - offlineTimestamp) + " ms" : ""));

            // Offline tracking uses only server responses. Cached local data leaves offline and
            // longOffline as they were.
            if (!isLocalData) {
                boolean offline = vStatus.getHadCommunicationError();
                if (offline) {
                    // Example: the first error at time T stores T and sets longOffline to false.
                    // An error at T+20 min is still false. An error at T+30 min (at least
                    // 1,800,000 ms) sets it to true. Any response without an error resets the
                    // timestamp to 0.
                    if (offlineTimestamp != 0 && (System.currentTimeMillis() - offlineTimestamp) >= LONG_OFFLINE_INTERVAL_IN_MS) {
                        status.setLongOffline(true);
                    } else {
                        if (offlineTimestamp == 0) {
                            offlineTimestamp = System.currentTimeMillis();
                        }

                        status.setLongOffline(false);
                    }

                } else {
                    offlineTimestamp = 0;
                    status.setLongOffline(false);
                }

                status.setOffline(offline);
            }

            // Units are re-read on every status, so a settings change is reflected even without a
            // preference callback.
            UnitsConstants.Units units = AppSettings.getUnits(McvService.this);
            status.setUsingMetric(units == de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units.JAPAN
                    || units == de.torvatec.android.mcv.presenter.settings.UnitsConstants.Units.METRIC);

            // A login-required state is only cleared when stored login info can be read. An
            // IOException or an explicit logout keeps login required.
            if (status.isLoginRequired()) {
                // check whether stored login data is available
                boolean loggedIn;
                try {
                    loggedIn = (LoginUtil.getLoginInfo(this, false) != null);
                } catch (IOException e) {
                    loggedIn = false;
                }

                if (loggedIn && loginCommunicationLoggedOut != null && loginCommunicationLoggedOut == true) {
                    loggedIn = false;
                }

                L.debug(TAG, ". setting loginRequired to " + !loggedIn);
                status.setLoginRequired(!loggedIn);
            }

            // Demo mode may clear loginRequired once a vehicle is present. Here isGearDemoMode
            // returns false, so this branch does not run.
            if (status.isLoginRequired() && isGearDemoMode() && status.getVehicle() != null) {
                L.debug(TAG, ". setting loginRequired to false because of demo mode");
                status.setLoginRequired(false);
            }

            if (status != null) {
                // Null check-control and CBS lists are replaced with empty ones so listeners can
                // iterate without null checks.
                if (status.getVehicleStatus() != null) {
                    // set empty check control messages / cbs data if not available
                    if (status.getVehicleStatus().getCheckControlMessages() == null) {
                        List<VehicleStatus.CheckControlMessage> checkControlMessages = new ArrayList<>();
                        status.getVehicleStatus().setCheckControlMessages(checkControlMessages);
                    }

                    if (status.getVehicleStatus().getCbsData() == null) {
                        List<VehicleStatus.CbsData> cbsData = new ArrayList<>();
                        status.getVehicleStatus().setCbsData(cbsData);
                    }
                }
            }

            // One notification per received status, sent after all the flags above are settled.
            notifyStatusChanged(status);
        } catch (Throwable ex) {
            L.error(TAG, "onReceivedVehicleStatus error");
            L.warn(ex);
        }
    }

    @Override
    public void onServerSucess(ServiceStatusData.ServiceType serviceStatusData) {
    }

    @Override
    public void onServerError(ServiceStatusData.ServiceType serviceStatusData) {
        L.debug(TAG, "onServerError, type=" + serviceStatusData);
    }

    @Override
    public void onVehicleServiceSucess(ServiceStatusData.ServiceType serviceType) {
    }

    public void onVehicleServiceError(ServiceStatusData.ServiceType type) {
    }

    @Override
    public void onSendToCarSuccessful() {
        L.debug(TAG, "onSendToCarSuccessful");
        // Listeners and the SEND_POI_STATUS broadcast get SUCCESS first. The stored caller then
        // gets EXECUTED, and the callback is cleared so it is answered only once.
        sendPoiStatusMessage.setStatus(SendPoiStatusMessage.Status.SUCCESS);
        notifySendToCarStatusChanged(sendPoiStatusMessage);

        // notify the caller
        if (listenerForRemoteService != null) {
            RemoteServiceUtil.sendStatus(McvService.this, listenerForRemoteService, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_EXECUTED,
                    "executed");
            listenerForRemoteService = null;
        }
    }

    @Override
    public void onSendToCarFailed() {
        L.debug(TAG, "onSendToCarFailed");
        // Mirrors the success path, but with FAILURE and STATUS_CODE_ERROR_NOT_EXECUTED.
        sendPoiStatusMessage.setStatus(SendPoiStatusMessage.Status.FAILURE);
        notifySendToCarStatusChanged(sendPoiStatusMessage);

        // notify the caller
        if (listenerForRemoteService != null) {
            RemoteServiceUtil.sendStatus(McvService.this, listenerForRemoteService, RemoteServiceUtil.ServiceType.SEND_POI, RemoteServiceUtil.STATUS_CODE_ERROR_NOT_EXECUTED,
                    "send to car failed");
            listenerForRemoteService = null;
        }
    }

    @Override
    public void onReceivedChargingProfile(ChargingProfileData.ChargingProfile chargingProfile, boolean isLocalData) {
        L.debug(TAG, "onReceivedChargingProfile: " + chargingProfile);

        // Replaces the profile copied from the vehicle in onSetSelectedVehicle, and notifies at
        // once.
        status.setChargingProfile(chargingProfile);
        notifyStatusChanged(status);
    }

    /**
     * Start polling for status updates.
     */
    private synchronized void startPolling() {
        // Synchronized so concurrent callers cannot both see a changed interval and arm two
        // schedules. Repeated calls with an unchanged connection count keep the existing alarm
        // schedule.
        long interval;

        if (numConnections > 0) {
            interval = POLLING_INTERVAL_IN_MS;
        } else { // no need for real time status updates if no Gear app is connected
            interval = REDUCED_POLLING_INTERVAL_IN_MS;
        }

        if (interval != currentPollingInterval) {
            // Interval changed, set alarm with new interval
            currentPollingInterval = interval;

            L.gearDebug("startPolling with interval " + interval);
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            PendingIntent pendingIntent = createAlarmIntent();
            // The cancel matches because createAlarmIntent always builds an equal PendingIntent.
            // RTC_WAKEUP wakes the device for each tick.
            am.cancel(pendingIntent); // cancel the previous alarm first
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + POLLING_DELAY_IN_MS, interval, pendingIntent);
        }
    }

    /**
     * Stop polling for status updates.
     */
    private synchronized void stopPolling() {
        // Resetting to 0 guarantees the next startPolling sees a changed interval and re-arms the
        // alarm. The cancel below runs even when nothing was recorded as armed.
        if (currentPollingInterval > 0) {
            L.debug(TAG, "stopPolling");

            currentPollingInterval = 0;
        }

        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        PendingIntent pendingIntent = createAlarmIntent();
        am.cancel(pendingIntent);
    }

    final void notifyStatusChanged(Status status) {
        // The 24-hour flag is re-read from system settings on every notification. Only the value
        // "24" gives true, so an unset (null) value or "12" gives false.
        status.setHour24("24".equals(Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24)));

        for (McvServiceListener listener : mcvServiceListeners) {
            listener.onStatusChanged(status);
        }
    }

    /**
     * Notify status changes of the "send poi" process to subscribed entities.
     */
    private synchronized void notifySendToCarStatusChanged(final SendPoiStatusMessage status) {
        // Each send-POI state change reaches both bound listeners and, through a broadcast,
        // components that do not bind.
        L.debug(TAG, "notifySendToCarStatusChanged, status=" + status);

        for (McvServiceListener listener : mcvServiceListeners) {
            listener.onSendToCarStatusChanged(status);
        }

        broadcastSendPoiStatus(status.getStatus());
    }

    private void broadcastSendPoiStatus(SendPoiStatusMessage.Status status) {
        // Implicit broadcast with action SEND_POI_STATUS, carrying the enum name such as SUCCESS
        // in the status extra.
        Intent intent = new Intent("SEND_POI_STATUS");
        intent.putExtra("status", status.name());

        sendBroadcast(intent);
    }

    /**
     * Notify status changes of remote services to the caller and subscribed entities.
     */
    private synchronized void notifyRemoteStatusChanged(final RemoteStatus remoteStatus) {
        // Called both with fresh RemoteStatus objects from StateUpdateListener and with
        // this.remoteStatus itself from handleRemoteService. In the second case the copy steps
        // below change nothing.
        L.debug(TAG, "notifyRemoteStatusChanged, status=" + remoteStatus.getStatus() + ", listenerForRemoteService=" + listenerForRemoteService + ", type=" + remoteStatus
                .getServiceType());

        final RemoteServiceUtil.ServiceType serviceType;

        // Only CLIMATE_NOW and HORN_BLOW have result types for the caller. Every other type, or a
        // null type, is reported as UNKNOWN.
        if (remoteStatus.getServiceType() != null) {
            switch (remoteStatus.getServiceType()) {
                case CLIMATE_NOW:
                    serviceType = RemoteServiceUtil.ServiceType.CLIMATE_NOW;
                    break;
                case HORN_BLOW:
                    serviceType = RemoteServiceUtil.ServiceType.HORN_BLOW;
                    break;
                default:
                    serviceType = RemoteServiceUtil.ServiceType.UNKNOWN;
                    break;
            }
        } else {
            serviceType = RemoteServiceUtil.ServiceType.UNKNOWN;
        }

        // notify caller here, callback is available in the context of the last called remote method only
        if (listenerForRemoteService != null) {
            // send error state
            switch (remoteStatus.getStatus()) {
                // The four terminal states each send a final code and clear the callback. Any
                // other state, such as active on server or vehicle, leaves the callback waiting.
                case REMOTE_STATE_ERROR_TIMED_OUT:
                    RemoteServiceUtil.sendStatus(McvService.this, listenerForRemoteService, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_TIMEOUT, "timed out");
                    listenerForRemoteService = null;
                    break;
                case REMOTE_STATE_ERROR_SERVER:
                    RemoteServiceUtil.sendStatus(McvService.this, listenerForRemoteService, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_GENERAL, "error server");
                    listenerForRemoteService = null;
                    break;
                case REMOTE_STATE_ERROR_VEHICLE:
                    RemoteServiceUtil.sendStatus(McvService.this, listenerForRemoteService, serviceType, RemoteServiceUtil.STATUS_CODE_ERROR_GENERAL, "error vehicle");
                    listenerForRemoteService = null;
                    break;
                case REMOTE_STATE_INACTIVE_DONE:
                    RemoteServiceUtil
                            .sendStatus(McvService.this, listenerForRemoteService, serviceType, RemoteServiceUtil.STATUS_CODE_EXECUTED, "executed");
                    listenerForRemoteService = null;
                    break;
                default:
                    // do nothing, in-progress status will have no result value (not mapped)
            }
        }

        // The state is always copied, but a null type does not overwrite the known one. For
        // example, a message whose obj is neither a type nor service data keeps HORN_BLOW from the
        // earlier request, so listeners still see which service is running.
        this.remoteStatus.setStatus(remoteStatus.getStatus());

        // update and don't overwrite non-null values, may be received in different updates
        if (remoteStatus.getServiceType() != null) {
            this.remoteStatus.setServiceType(remoteStatus.getServiceType());
        }

        // Listeners receive the merged field, not the incoming object.
        for (McvServiceListener listener : mcvServiceListeners) {
            listener.onRemoteStatusChanged(this.remoteStatus);
        }
    }

    /**
     * Returns the live shared instance, so callers see later mutations and must not rely on it
     * staying unchanged.
     */
    public Status getLastStatus() {
        return status;
    }

    public RemoteStatus getLastRemoteStatus() {
        return remoteStatus;
    }

    public SendPoiStatusMessage getLastSendToCarStatus() {
        return sendPoiStatusMessage;
    }

    public void addMcvServiceListener(final McvService.McvServiceListener listener) {
        mcvServiceListeners.add(listener);
    }

    public void removeMcvServiceListener(final McvService.McvServiceListener listener) {
        mcvServiceListeners.remove(listener);
    }

    // Thread running its own looper for the status update work
    private class LooperThread extends Thread {
        /**
         * Created on this thread inside run, so Runnables posted to it execute here and not on the
         * main thread.
         */
        private Handler handler;

        @Override
        public void run() {
            // prepare must come before the Handler is constructed, because the Handler binds to
            // this thread's looper. loop blocks until quit is called.
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void interrupt() {
            // Quitting the looper is what makes loop return and lets run finish. Interrupting
            // alone would not stop a thread blocked in Looper.loop.
            handler.getLooper().quit();

            super.interrupt();
        }
    }

    private static class StateUpdateListener extends Handler {
        /**
         * A weak reference lets the service be collected while messages are still queued. Messages
         * arriving after that are dropped.
         */
        private final WeakReference<McvService> mHolder;

        StateUpdateListener(McvService holder) {
            mHolder = new WeakReference<McvService>(holder);
        }

        @Override
        public void handleMessage(Message msg) {
            final McvService holder = mHolder.get();
            if (holder != null) {
                ServiceStatusData.ServiceType type = null;
                // obj may be a bare service type, full service status data or something else. In
                // the last case the type stays null and notifyRemoteStatusChanged keeps the
                // previous type.
                if (msg.obj instanceof ServiceStatusData.ServiceType) {
                    type = (ServiceStatusData.ServiceType) msg.obj;
                } else if (msg.obj instanceof ServiceStatusData) {
                    type = ((ServiceStatusData) msg.obj).getServiceStatus().getServiceType();
                }
                // msg.what carries the remote state, and it becomes the status of the new
                // RemoteStatus.
                holder.notifyRemoteStatusChanged(new RemoteStatus(msg.what, type));
            }
        }
    }

    /**
     * Returns whichever instance is current. onLoginSuccess replaces it, so holders of an older
     * reference keep the old object.
     */
    public SendToCarService getRemoteCommunication() {
        return remoteCommunication;
    }

    @Override
    public void onUpdateNotNecessary() {

    }

    private PendingIntent createAlarmIntent() {
        // Targets this service with the update extra. Request code 0 with FLAG_UPDATE_CURRENT
        // yields an equal PendingIntent on every call, which lets cancel in startPolling and
        // stopPolling find the armed alarm.
        Intent i = new Intent(this, McvService.class);
        i.putExtra(EXTRA_UPDATE_STATUS, true);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

}
