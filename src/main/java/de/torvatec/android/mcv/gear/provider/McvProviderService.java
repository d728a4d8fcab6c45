/*
 * Connects the vehicle service McvService to connected peers over a message channel. It binds to
 * McvService, registers itself as that service's listener, and forwards status, remote-status and
 * send-to-car updates to peers with sendMessage. onMessageReceived sends each peer request to the
 * code that handles it: running a remote service, geocoding, sending a POI, rendering a map tile,
 * listing contacts, bringing an app screen to the front, or turning location updates on or off.
 * While the screen is off it raises charging-state and low-range alerts through a broadcast, based
 * on the last status it received. A static instance is set in onCreate and cleared in onDestroy,
 * and contacts are cached for five minutes.
 */
package de.torvatec.android.mcv.gear.provider;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Base64;

import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationClient;
import com.velmeto.api.location.LocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupListener;
import de.torvatec.android.mcv.presenter.hero.mobility.geocoding.AddressLookupTask;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.SubHeroCarChecklistActivity;
import de.torvatec.android.mcv.presenter.login.PinActivity;
import de.torvatec.android.mcv.presenter.settings.GearNotificationsActivity;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.mcv.gear.common.AbstractProviderConsumerService;
import de.torvatec.mcv.gear.common.RemoteStatus;
import de.torvatec.mcv.gear.common.Status;
import de.torvatec.mcv.gear.common.sap.GeocodeRequestMessage;
import de.torvatec.mcv.gear.common.sap.GeocodeResponseMessage;
import de.torvatec.mcv.gear.common.sap.GetContactsResponseMessage;
import de.torvatec.mcv.gear.common.sap.GetMapTileRequestMessage;
import de.torvatec.mcv.gear.common.sap.GetMapTileResponseMessage;
import de.torvatec.mcv.gear.common.sap.LaunchAppActionMessage;
import de.torvatec.mcv.gear.common.sap.LocationUpdatesMessage;
import de.torvatec.mcv.gear.common.sap.Message;
import de.torvatec.mcv.gear.common.sap.RemoteServiceMessage;
import de.torvatec.mcv.gear.common.sap.RemoteStatusMessage;
import de.torvatec.mcv.gear.common.sap.RequestLocationUpdatesMessage;
import de.torvatec.mcv.gear.common.sap.SendPoiMessage;
import de.torvatec.mcv.gear.common.sap.SendPoiStatusMessage;
import de.torvatec.mcv.gear.common.sap.StatusMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Provider application
 */
public class McvProviderService extends AbstractProviderConsumerService<McvProviderService>
        implements ServiceConnection, LocationListener, MapTileLoader.MapTileLoaderListener,
        McvService.McvServiceListener, AbstractProviderConsumerService.CommunicationListener {

    static final String TAG = McvProviderService.class.getSimpleName();

    /**
     * Sent as the NOTIFICATION_ID extra in showNotification, so that charging alerts and range
     * alerts carry different ids.
     */
    private static final int NOTIFICATION_ID_CHARGE = 9856;

    /**
     * Id for the low-range alert. It differs from NOTIFICATION_ID_CHARGE so the two kinds of alert
     * are kept apart.
     */
    private static final int NOTIFICATION_ID_RANGE = 23412;

    /**
     * Created and connected in onCreate. REQUEST_LOCATION_UPDATES uses it to start or stop updates
     * on the main looper, and onPeerDisconnected uses it to stop them when no connections remain.
     */
    LocationClient locationClient;

    /**
     * The charging status from the previous check, taken only while the screen is off and charge
     * alerts are enabled. It starts as null, so the first status observed sets a baseline and
     * never raises an alert.
     */
    private VehicleStatus.ChargingStatus chargingStatus;

    /**
     * Makes sure the low-range alert fires once per drop below the threshold. It is set after the
     * alert is shown and cleared as soon as the range is back at or above the threshold.
     */
    private boolean rangeNotified = false;

    /**
     * True while ACTION_LAUNCH_APP is waiting for its target screen to come to the top. Any other
     * launch request that arrives during that wait is skipped.
     */
    private boolean waitForStart = false;

    private ScreenStatusReceiver screenStatusReceiver;

    private MapTileLoader mapTileLoader;

    /**
     * The sorted contact POIs that readContacts built last. The field is replaced only by a
     * complete new list.
     */
    private List<Poi> cachedContacts;

    /**
     * The time, in milliseconds, at which cachedContacts was built. readContacts compares it with
     * the 300000 ms (five minute) cache lifetime.
     */
    private long cachedContactsTimestamp;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever the service
     * is not running.
     */
    private static McvProviderService instance;

    /**
     * The latest status passed to onStatusChanged. ScreenStatusReceiver reads it so it can repeat
     * notificationCheck when the screen turns off.
     */
    private Status lastReceivedStatus;

    /**
     * The private "gearPrefs" preferences. GearNotificationsActivity reads the alert switches and
     * the range threshold from them.
     */
    private SharedPreferences gearPrefs;

    public static McvProviderService getInstance() {
        return instance;
    }

    /**
     * Does nothing when the status or its vehicle status is null. Charging alerts fire only while
     * the screen is off, when the old and new values are both non-null and differ. Range alerts
     * use a latch, for example with a threshold of 50: a range of 40 while the screen is off
     * alerts once, 38 after that stays silent, and 55 clears the latch.
     */
    private void notificationCheck(Status status) {

        if (status != null && status.getVehicleStatus() != null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

            // notification on charging state change
            if (!powerManager.isScreenOn()
                    && GearNotificationsActivity.isChargeNotificationsEnabled(gearPrefs)) {
                VehicleStatus.ChargingStatus newStatus = status.getVehicleStatus()
                        .getChargingStatus();
                L.debug(TAG, "checking charging status: old=" + chargingStatus + ", new=" + newStatus);
                // Going from null to a value, or from a value to null, counts as no change. Only a
                // move from one real value to another raises the alert.
                if (chargingStatus != null && newStatus != null && !chargingStatus.equals(newStatus)) {
                    showNotification(NOTIFICATION_ID_CHARGE, getString(
                            AppResources.StringIds.SID_CE_BMWIREMOTE_GEAR_NOTIFICATION_CHARGING_STATE,
                            newStatus.name()));
                }
                // The baseline is stored even when newStatus is null. So after a null reading, the
                // next real value sets a new baseline and does not raise an alert.
                chargingStatus = newStatus;
            }

            // notification on low range
            if (GearNotificationsActivity.isRangeNotificationsEnabled(gearPrefs)) {
                int threshold = GearNotificationsActivity.getRangeThreshold(gearPrefs);
                int remainingRange = status.getVehicleStatus().getRemainingRangeElectric();
                L.gearDebug("checking range: remaining=" + remainingRange + ", threshold="
                        + threshold + ", notified=" + rangeNotified + ", screenOff="
                        + !powerManager.isScreenOn());

                // Only the range part is guarded. An exception from the string lookup or from
                // showNotification is logged and leaves rangeNotified as it was.
                try {
                    // At or above the threshold, the latch is cleared. Since this is the last
                    // block, returning early skips nothing else.
                    if (remainingRange >= threshold) {
                        rangeNotified = false;
                        return;
                    }

                    // With the screen on, no alert is shown and the latch stays clear. The alert
                    // can then fire later, when ScreenStatusReceiver repeats this check at
                    // screen-off.
                    if (!powerManager.isScreenOn() && !rangeNotified) {
                        // The distance unit comes from the status itself, kilometres when
                        // isUsingMetric is true and miles otherwise. It is put into the alert text
                        // after the number.
                        String unit = status.isUsingMetric() ? getString(
                                AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER) : getString(
                                AppResources.StringIds.SID_CE_BMWIREMOTE_UNIT_DISTANCE_MILE);
                        showNotification(NOTIFICATION_ID_RANGE, getString(
                                AppResources.StringIds.SID_CE_BMWIREMOTE_GEAR_NOTIFICATION_REMAINING_RANGE,
                                remainingRange, unit));
                        rangeNotified = true;
                    }
                } catch (Throwable t) {
                    L.error(TAG, "Unable to send notification" + t);
                }
            }
        }
    }

    @Override
    public void onStatusChanged(Status status) {
        // The status is stored before anything that could fail. That way the screen-off check
        // still sees the newest status even if the alert or the send throws.
        lastReceivedStatus = status;
        // Any Throwable from the alert check or the send is logged here rather than passed back to
        // McvService or to onPeerConnected.
        try {
            this.notificationCheck(status);
            sendMessage(new StatusMessage(status));
        } catch (Throwable t) {
            L.error("onStatusChanged error", t.getMessage());
        }
    }

    @Override
    public void onRemoteStatusChanged(RemoteStatus remoteStatus) {
        L.gearDebug("onRemoteStatusChanged: " + remoteStatus + ", type=" + remoteStatus.getServiceType());
        // The remote status is passed on to peers unchanged, wrapped in a RemoteStatusMessage.
        sendMessage(new RemoteStatusMessage(remoteStatus));

    }

    @Override
    public void onSendToCarStatusChanged(SendPoiStatusMessage sendPoiStatusMessage) {
        L.gearDebug("onSendToCarStatusChanged: " + sendPoiStatusMessage);
        // The message object from McvService is sent to peers exactly as it came.
        sendMessage(sendPoiStatusMessage);
    }

    // Service overrides

    @Override
    public void onCreate() {
        L.warn("onCreate");
        super.onCreate();
        // Published only after super.onCreate has run. Static callers reach the service through
        // getInstance.
        instance = this;

        gearPrefs = getSharedPreferences("gearPrefs", Context.MODE_PRIVATE);

        // Registers this object as its own communication listener, so that peer messages and
        // connect or disconnect events arrive at the overrides below.
        this.addListener(this);

        IntentFilter activityReceiverFilter = new IntentFilter();
        activityReceiverFilter.addAction(Intent.ACTION_SCREEN_ON);
        activityReceiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenStatusReceiver = new ScreenStatusReceiver();
        // Screen on and off broadcasts go to ScreenStatusReceiver. Only screen-off leads to an
        // alert check.
        registerReceiver(screenStatusReceiver, activityReceiverFilter);

        // Fills the contact cache during creation. This call runs on the thread that runs
        // onCreate, so later GET_CONTACTS_REQUEST messages can be answered from the cache.
        readContacts();

        McvService.startService(this);
        // BIND_AUTO_CREATE creates McvService if needed. onServiceConnected then registers this
        // object as its listener.
        bindService(new Intent(this, McvService.class), this, BIND_AUTO_CREATE);

        mapTileLoader = new MapTileLoader(this);
        // This object is registered as the loader's listener, so tiles that arrive through the
        // loader's callback go out through onMapTileLoaded.
        mapTileLoader.addListener(this);

        // The connection callbacks only log. Location updates are requested later, when a peer
        // sends REQUEST_LOCATION_UPDATES.
        locationClient = new LocationClient(this, new ConnectionCallbacks() {

            public void onDisconnected() {
                L.debug(TAG, "locationClient.onDisconnected");
            }

            public void onConnected(Bundle arg0) {
                L.gearDebug("locationClient.onConnected");
            }
        }, new OnConnectionFailedListener() {

            public void onConnectionFailed(ConnectionResult result) {
                L.debug(TAG, "locationClient.onConnectionFailed");
            }
        });
        locationClient.connect();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        L.gearDebug("onServiceConnected");

        ((McvService.LocalBinder) service).getService().addMcvServiceListener(this);
    }

    /**
     * Left empty. The listener is removed in onDestroy through McvService.getInstance instead.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onDestroy() {
        L.warn("onDestroy");
        // Teardown undoes onCreate: it unregisters the receiver, removes both listener
        // registrations, unbinds, and stops the tile loader. It clears instance before
        // super.onDestroy, so getInstance no longer returns a service that is shutting down.
        unregisterReceiver(screenStatusReceiver);
        removeListener(this);
        if (McvService.getInstance() != null) {
            McvService.getInstance().removeMcvServiceListener(this);
        }
        unbindService(this);
        if (mapTileLoader != null) {
            mapTileLoader.terminate();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(int channelId, Message message) {
        L.gearDebug("onMessageReceived, channelId=" + channelId + ", message=" + message);

        // Each case casts the message to the class that matches its id. Ids that are not listed
        // are ignored.
        switch (message.getMsgId()) {

            case EXECUTE_REMOTE_SERVICE: {
                // If McvService is not running, the remote service request is dropped and no reply
                // is sent.
                if (McvService.getInstance() != null) {
                    RemoteServiceMessage mes = (RemoteServiceMessage) message;
                    McvService.getInstance().executeRemoteService(mes);
                }
                break;
            }
            case GEOCODE_REQUEST: {

                GeocodeRequestMessage geocodeReq = (GeocodeRequestMessage) message;

                // In demo mode there is no lookup. The reply always has fixed coordinates, the
                // street set to the requested text, the country set to GERMANY, and an empty city
                // and postal code.
                if (McvService.getInstance() != null && McvService.getInstance().isGearDemoMode()) {
                    Poi poi = new Poi(Poi.PoiType.UNDEFINED);
                    poi.setLocation(48.14351090032789D, 11.53640627861023D);
                    poi.setCountry("GERMANY");
                    poi.setStreet(geocodeReq.getAddress());
                    poi.setCity("");
                    poi.setPostalCode("");
                    sendMessage(new GeocodeResponseMessage(poi));
                } else {
                    // Kept final so that the listener created below can log it.
                    final String address = geocodeReq.getAddress();
                    // The lookup runs in AddressLookupTask. Both callbacks answer with a
                    // GeocodeResponseMessage, and a null Poi tells the peer that the lookup failed
                    // or found nothing.
                    AddressLookupTask task = new AddressLookupTask(this, new AddressLookupListener() {

                        @Override
                        public void onFailure(Exception ex) {
                            L.debug(TAG, "unable to geocode address " + address + ex);

                            sendMessage(new GeocodeResponseMessage(null));
                        }

                        @Override
                        public void onAddressEncoded(Address addr) {
                            Poi poi = null;

                            if (addr != null) {
                                L.debug(TAG, "geocoded, address=" + addr);

                                poi = new Poi(Poi.PoiType.UNDEFINED);
                                poi.setLocation(addr.getLatitude(), addr.getLongitude());
                                // When there is a sublocality, the city holds both names. For
                                // example, locality "A" and sublocality "B" give the city "A/B".
                                if (addr.getSubLocality() != null
                                        && !addr.getSubLocality().isEmpty()) {
                                    poi.setCity(addr.getLocality() + "/" + addr.getSubLocality());
                                } else {
                                    poi.setCity(addr.getLocality());
                                }
                                poi.setCountry(addr.getCountryName());
                                // Only the first address line is used as the street.
                                poi.setStreet(addr.getAddressLine(0));
                                poi.setPostalCode(addr.getPostalCode());

                                sendMessage(new GeocodeResponseMessage(poi));
                            } else {
                                L.debug(TAG, "unable to geocode address " + addr
                                        + ", no result returned");

                                sendMessage(new GeocodeResponseMessage(null));
                            }
                        }
                    });
                    task.execute(address);
                }
                break;
            }
            case SEND_POI: {

                Poi poi = ((SendPoiMessage) message).getPoi();
                // Gson is used here only to write the POI into the log.
                L.debug(TAG, "sending poi " + new Gson().toJson(poi));
                if (McvService.getInstance() != null) {
                    // The POI goes to McvService with a null second argument. If McvService is not
                    // running, the request is dropped.
                    McvService.getInstance().geocodeAndSendPoi(poi, null);
                }

                break;
            }
            case GET_MAP_TILE_REQUEST: {

                // Replies only when the loader returns the tile bytes straight away. See
                // getMapTile.
                getMapTile((GetMapTileRequestMessage) message);
                break;
            }
            case GET_CONTACTS_REQUEST: {

                // The contacts are read on a new thread, so the content queries do not block this
                // callback.
                readContactsAsync();
                break;
            }
            case ACTION_LAUNCH_APP: {
                // The target is always STATUS here, so the else branch below is not reached and
                // the checklist screen is the one brought up.
                LaunchAppActionMessage.TargetScreen target = LaunchAppActionMessage.TargetScreen.STATUS;
                String activeApplication = getActiveActivityName();
                String targetApplication = getTargetActivityName(target);
                // The launch is skipped in three cases: the target is already on top, the PIN
                // screen is on top (so it is not covered), or an earlier launch is still waiting.
                if (!activeApplication.equals(targetApplication)
                        && !activeApplication.equals(PinActivity.class.getName()) && !waitForStart) {
                    L.gearDebug(message.getMsgId().name() + " appstart " + activeApplication + "/"
                            + targetApplication);

                    waitForStart = true;

                    if (LaunchAppActionMessage.TargetScreen.STATUS == target) {
                        launchCarStatusSubHeroActivity(activeApplication);
                    } else {
                        launchMainHeroActivity(false);
                    }

                    // wait up to five times for the target activity to come to the top
                    int i = 1;
                    // Checks the top activity before each sleep. i goes from 1 to 5 without
                    // breaking the loop, then the check with i equal to 6 ends it, so there are at
                    // most five sleeps of 333 ms, about 1.7 s. This blocks the thread that
                    // delivered the message.
                    do {
                        if (getActiveActivityName().equals(targetApplication)
                                || getActiveActivityName().equals(PinActivity.class.getName())
                                || i++ > 5) {
                            break;
                        }
                        try {
                            L.gearDebug(message.getMsgId().name() + " appstart wait");
                            Thread.sleep(333);
                        } catch (InterruptedException e) {
                            L.error(e.getMessage());
                        }
                    } while (true);
                    L.gearDebug(message.getMsgId().name() + " appstart finished");
                    // Cleared once the wait ends, whichever way it ended, so the next launch
                    // request is handled again.
                    waitForStart = false;
                } else {
                    L.gearDebug(message.getMsgId().name() + " appstart skip " + waitForStart);
                }
                break;
            }
            case REQUEST_LOCATION_UPDATES: {

                RequestLocationUpdatesMessage message2 = (RequestLocationUpdatesMessage) message;

                if (locationClient != null) {
                    if (message2.isEnableLocationUpdates()) {
                        // Both the request and the removal are posted to the main looper, so they
                        // run on the main thread and not on the message thread. Updates arrive at
                        // onLocationChanged.
                        new Handler(getMainLooper()).post(new Runnable() {

                            public void run() {
                                LocationRequest request = new LocationRequest();
                                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                                // High accuracy, with a 1000 ms interval between updates.
                                request.setInterval(1000);
                                locationClient.requestLocationUpdates(request,
                                        McvProviderService.this);
                            }
                        });
                    } else {
                        new Handler(getMainLooper()).post(new Runnable() {

                            public void run() {
                                locationClient.removeLocationUpdates(McvProviderService.this);
                            }
                        });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Gives back the class name of the activity that a target screen maps to: STATUS maps to the
     * checklist activity and every other value to HeroActivity. The result is compared with
     * getActiveActivityName.
     */
    private String getTargetActivityName(LaunchAppActionMessage.TargetScreen target) {

        if (LaunchAppActionMessage.TargetScreen.STATUS == target) {
            return SubHeroCarChecklistActivity.class.getName();
        } else {
            return HeroActivity.class.getName();
        }
    }

    /**
     * Looks only at the most recent task and compares its top activity's package with this app's
     * package, ignoring case. It returns false when no task is reported.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo.isEmpty()) {
            return false;
        }
        ComponentName topActivity = runningTaskInfo.get(0).topActivity;
        return topActivity.getPackageName().equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Helper function to launch the status related sub hero activity
     *
     * @param activeActivityName if the activity is not part of the task, a new HeroActivity
     *                           will be started below this task
     */
    private void launchCarStatusSubHeroActivity(String activeActivityName) {
        // Unless the checklist is already on top, HeroActivity is first started as the root of a
        // cleared task. The checklist started next then lands above it.
        if (!activeActivityName.equals(SubHeroCarChecklistActivity.class.getName())) {
            launchMainHeroActivity(true);
        }
        Intent launchIntent = new Intent(this, SubHeroCarChecklistActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // reuse a running instance: clear the activities above it and deliver the intent to it
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(launchIntent);

    }

    /**
     * Helper function to launch the main hero activity
     */
    private void launchMainHeroActivity(boolean keepExistingTask) {
        Intent launchIntent = new Intent(this, HeroActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (keepExistingTask) {
            // start the activity as the root of a cleared task
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            // reuse a running instance: clear the activities above it and deliver the intent to it
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(launchIntent);
    }

    /**
     * Reads the top activity of the most recent running task.
     */
    private ComponentName getTopActivity() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
        ComponentName topActivityComponentName = taskInfo.get(0).topActivity;
        return topActivityComponentName;
    }

    /**
     * Gives back the full class name, so that it can be compared with Class.getName values such as
     * PinActivity's.
     */
    private String getActiveActivityName() {
        ComponentName activeActivity = getTopActivity();
        String topActivity = activeActivity.getClassName();
        L.warn("topActivity:" + topActivity);
        return topActivity;
    }

    /**
     * renderTile either gives back the bytes at once or gives back null. On null nothing is sent
     * here, and onMapTileLoaded, which is registered as the loader's listener, is the other path
     * by which a tile is sent.
     */
    private void getMapTile(GetMapTileRequestMessage message) {

        GetMapTileRequestMessage.Tile tile = message.getTile();
        L.debug(TAG, "getting map tile: " + tile);

        byte[] tileData = mapTileLoader.renderTile(tile);
        if (tileData != null) {
            onMapTileLoaded(tile, tileData);
        }
    }

    @Override
    public void onMapTileLoaded(GetMapTileRequestMessage.Tile tileInfo, byte[] tileData) {
        // Only x, y and z are copied into a new Tile, which then carries the image. The request's
        // Tile object is left untouched.
        GetMapTileRequestMessage.Tile tile = new GetMapTileRequestMessage.Tile(tileInfo.getX(),
                tileInfo.getY(), tileInfo.getZ());

        // NO_WRAP leaves out line breaks, so the whole image is a single Base64 string.
        tile.setImage(Base64.encodeToString(tileData, Base64.NO_WRAP));
        GetMapTileResponseMessage mapTileMessage = new GetMapTileResponseMessage();
        mapTileMessage.setTile(tile);

        sendMessage(mapTileMessage);
    }

    @Override
    public void onDataReceived(int channelId, byte[] data) {
        // Raw data is only logged. Peer requests arrive as parsed messages in onMessageReceived
        // instead.
        L.debug(TAG, "onDataReceived, channelId=" + channelId + ", data=" + data.length + " bytes");
    }

    @Override
    public void onPeerDisconnected(int connectionId) {
        L.debug(TAG, "onPeerDisconnected, connectionId=" + connectionId);

        // Location updates stop only when the last connection has gone. McvService is told about
        // the change in connections in every case.
        if (getNumConnections() == 0) {
            if (locationClient != null) {
                locationClient.removeLocationUpdates(this);
            }
        }
        McvService.onConnectionsChanged();
    }

    @SuppressWarnings("deprecation")
    private void showNotification(int id, String msg) {

        L.debug(TAG, "showNotification: " + msg);

        Intent intent = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");
        intent.putExtra("NOTIFICATION_PACKAGE_NAME", this.getPackageName());
        intent.putExtra("NOTIFICATION_PACKAGENAME", this.getPackageName());
        intent.putExtra("NOTIFICATION_TIME", System.currentTimeMillis());
        intent.putExtra("NOTIFICATION_ID", id);
        intent.putExtra("NOTIFICATION_LAUNCH_INTENT", this.getPackageName());
        intent.putExtra("NOTIFICATION_LAUNCH_TOACC_INTENT", "");
        intent.putExtra("NOTIFICATION_MAIN_TEXT", msg);
        sendBroadcast(intent);
    }

    @Override
    public void onPeerConnected(int connectionId) {

        L.debug(TAG, "onPeerConnected, connectionId=" + connectionId);
        // After McvService is told about the new connection, the new peer is sent the last known
        // status, remote status and send-to-car status, so it is up to date at once.
        McvService.onConnectionsChanged();
        if (McvService.getInstance() != null) {

            L.debug(TAG,
                    "sending last status: "
                            + new Gson().toJson(McvService.getInstance().getLastStatus()));
            // null check in onStatusChanged
            onStatusChanged(McvService.getInstance().getLastStatus());

            L.debug(TAG,
                    "sending last remote status: "
                            + new Gson().toJson(McvService.getInstance().getLastRemoteStatus()));
            onRemoteStatusChanged(McvService.getInstance().getLastRemoteStatus());

            L.debug(TAG,
                    "sending last send to car status: "
                            + new Gson().toJson(McvService.getInstance().getLastSendToCarStatus()));
            onSendToCarStatusChanged(McvService.getInstance().getLastSendToCarStatus());
        }
    }

    @Override
    public void onNoPeersNotFound() {
        L.debug(TAG, "onNoPeersFound");
    }

    /**
     * Runs readContacts on a new plain thread and sends the list, cached or freshly read, as a
     * GetContactsResponseMessage.
     */
    private void readContactsAsync() {

        new Thread() {

            @Override
            public void run() {
                List<Poi> contacts = readContacts();
                GetContactsResponseMessage contactsMessage = new GetContactsResponseMessage(contacts);
                sendMessage(contactsMessage);
            }
        }.start();
    }

    /* package */final List<Poi> readContacts() {

        // This local copy hides the field of the same name. The field is replaced only after the
        // list has been fully built and sorted, so readers of the field never see a list that is
        // half built.
        List<Poi> cachedContacts;
        // The contacts are read again when there is no cache or when it is 300000 ms old or older.
        // For example, a list built at time T is reused for a call at T+299999 and read again at
        // T+300000.
        if (this.cachedContacts == null
                || System.currentTimeMillis() - cachedContactsTimestamp >= 300000) {

            cachedContacts = new ArrayList<Poi>();

            Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, null);
            // For each contact, a second query fetches that contact's postal addresses, selected
            // by contact id.
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                Cursor addresses = this.getContentResolver().query(
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + id,
                        null, null);
                while (addresses.moveToNext()) {
                    String address = addresses
                            .getString(addresses
                                    .getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));

                    // Each non-empty formatted address becomes its own POI, so a contact with two
                    // addresses appears twice and a contact with no address does not appear.
                    if (address != null && !address.isEmpty()) {
                        Poi poi = new Poi(Poi.PoiType.UNDEFINED);
                        poi.setName(name);
                        poi.setStreet(address);
                        // No geocoding happens here. The location is 0,0 and the address text goes
                        // in street.
                        poi.setLocation(0d, 0d);
                        cachedContacts.add(poi);
                    }
                }
                addresses.close();
            }
            cursor.close();

            // The timestamp is taken after both queries have finished, so the five minutes are
            // counted from the end of the read.
            cachedContactsTimestamp = System.currentTimeMillis();

            // Sorted by name, with null names treated as "" so they come first. String.compareTo
            // is case sensitive, so "Zed" comes before "adam".
            Collections.sort(cachedContacts, new Comparator<Poi>() {

                @Override
                public int compare(Poi lhs, Poi rhs) {
                    String lhsName = lhs.getName() == null ? "" : lhs.getName();
                    String rhsName = rhs.getName() == null ? "" : rhs.getName();
                    return lhsName.compareTo(rhsName);
                }
            });

            this.cachedContacts = cachedContacts;
        } else {

            cachedContacts = this.cachedContacts;
        }

        return cachedContacts;
    }

    @Override
    public void onLocationChanged(Location location) {
        L.debug(TAG, "onLocationChanged: " + location);

        // The platform Location is copied field by field into the message format. The bearing is
        // sent as the heading.
        LocationUpdatesMessage.Location loc = new LocationUpdatesMessage.Location();
        loc.setAccuracy(location.getAccuracy());
        loc.setAltitude(location.getAltitude());
        loc.setSpeed(location.getSpeed());
        loc.setLat(location.getLatitude());
        loc.setLon(location.getLongitude());
        loc.setHeading(location.getBearing());

        LocationUpdatesMessage locationUpdatesMessage = new LocationUpdatesMessage();
        locationUpdatesMessage.setLocation(loc);

        sendMessage(locationUpdatesMessage);
    }

    /**
     * Only screen-off is acted on. It repeats notificationCheck with the last received status, so
     * an alert that was held back while the screen was on can fire then.
     */
    private class ScreenStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // screen goes off
                notificationCheck(lastReceivedStatus);

            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // screen goes on
            }
        }

    }
}
