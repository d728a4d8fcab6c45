/*
 * Runs as an SAAgent service that finds a peer, keeps its open sockets in a map keyed by a
 * time-derived id, and relays decoded incoming messages to registered listeners. Outgoing messages
 * are serialized and posted to a background looper thread, which sends them to every open socket.
 * The last status, send-POI status and remote-status messages received are cached and replayed to
 * listeners when a peer connects or the connection is lost. When manifest meta-data enables
 * standalone demo mode, onCreate builds a fake status and holds a full wake lock. In that mode
 * connectToPeer and sendMessage fake peer replies on short-lived threads instead of using sockets.
 */
package de.torvatec.mcv.gear.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import de.torvatec.android.common.util.L;
import de.torvatec.android.remote.communication.state.StateManager;
import de.torvatec.android.remote.model.dto.Poi;
import de.torvatec.android.remote.model.dto.ServiceStatusData;
import de.torvatec.android.remote.model.dto.VehicleList;
import de.torvatec.android.remote.model.dto.VehicleStatus;
import de.torvatec.mcv.gear.common.sap.GetContactsResponseMessage;
import de.torvatec.mcv.gear.common.sap.Message;
import de.torvatec.mcv.gear.common.sap.RemoteServiceMessage;
import de.torvatec.mcv.gear.common.sap.RemoteStatusMessage;
import de.torvatec.mcv.gear.common.sap.SendPoiStatusMessage;
import de.torvatec.mcv.gear.common.sap.StatusMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The type parameter T is only passed on to the LocalBinder handed out by onBind.
 */
public abstract class AbstractProviderConsumerService<T> extends SAAgent {

    static final String TAG = AbstractProviderConsumerService.class.getSimpleName();
    /**
     * Every outgoing send goes over this one channel, whatever channel a message arrived on.
     */
    private static final int CHANNEL_ID = 120;
    /**
     * Entries are added in onServiceConnectionResponse and removed when a send throws IOException
     * or when the socket reports a lost connection. connectToPeer only starts a peer search while
     * this map is empty.
     */
    final Map<Integer, Connection> connections = new HashMap<Integer, Connection>();
    /**
     * Copy-on-write lets listeners be added or removed while another thread is iterating to notify
     * them, and the set ignores a listener that is registered twice.
     */
    final Set<CommunicationListener> listeners = new CopyOnWriteArraySet<CommunicationListener>();
    /**
     * In demo mode onCreate seeds this; otherwise it is the latest STATUS_UPDATE_EVENT from a
     * peer. Its notConnectedToPhone flag is flipped in place on connect and on connection loss
     * before it is replayed.
     */
    StatusMessage lastReceivedStatusMessage = null;
    private LooperThread looperThread;
    private PowerManager.WakeLock wakeLock;
    /**
     * Keeps the simulated demo connection in connectToPeer to a single run per service instance.
     */
    private boolean demoConnected;
    /**
     * A null value means the manifest has not been read yet. After the first call to
     * isStandaloneDemoMode it is never null again.
     */
    private Boolean standaloneDemoMode;
    private final LocalBinder<T> binder = new LocalBinder<T>(this);

    private SendPoiStatusMessage lastReceivedSentToCarStatusMessage = null;

    private RemoteStatusMessage lastReceivedRemoteStatusMessage = null;

    /**
     * Gives SAAgent the Connection class as its socket type, which is why
     * onServiceConnectionResponse can cast the socket it receives to Connection.
     */
    public AbstractProviderConsumerService() {
        super(AbstractProviderConsumerService.class.getName(), Connection.class);
    }

    /**
     * @return number of active socket connections
     */
    public int getNumConnections() {
        return connections.size();
    }

    /**
     * Reads the boolean meta-data key "gearConsumerAppStandaloneDemo" from this package's manifest
     * once and caches it. A missing key gives false.
     */
    public boolean isStandaloneDemoMode() {
        if (standaloneDemoMode == null) {
            try {
                final ApplicationInfo ai = getPackageManager().getApplicationInfo(
                        getPackageName(), PackageManager.GET_META_DATA);
                if (ai.metaData != null) {
                    standaloneDemoMode = ai.metaData.getBoolean("gearConsumerAppStandaloneDemo", false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // should never happen
            }
        }
        // This covers both a manifest without meta-data and a failed package lookup, so the lookup
        // is never retried.
        if (standaloneDemoMode == null) {
            standaloneDemoMode = false;
        }
        return standaloneDemoMode;
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent sapi) {
        super.onServiceConnectionRequested(sapi);
    }

    public void addListener(CommunicationListener l) {
        listeners.add(l);
    }

    public void removeListener(CommunicationListener l) {
        listeners.remove(l);
    }

    /**
     * Every bind returns the same binder, through which a client reaches this service with
     * getService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The looper thread must be running before any sendData call, because sends are posted to
        // its handler.
        looperThread = new LooperThread();
        looperThread.start();

        Log.d("AbstractProviderConsumerService", "standaloneDemoMode: " + isStandaloneDemoMode());
        if (isStandaloneDemoMode()) {
            final PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A full wake lock with an empty tag is held for the whole demo session. onDestroy
            // releases it.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "");
            wakeLock.acquire();

            // Parsing an empty JSON object creates the Vehicle through Gson instead of a
            // constructor, so every field not set below keeps its default value.
            final VehicleList.Vehicle vehicle = new Gson().fromJson("{}", VehicleList.Vehicle.class);
            vehicle.setVin("VX63787");
            vehicle.setClimateNow(VehicleList.Vehicle.Activation.ACTIVATED);
            vehicle.setSendPoi(VehicleList.Vehicle.Activation.ACTIVATED);
            vehicle.setHornBlow(VehicleList.Vehicle.Activation.ACTIVATED);
            vehicle.setBrand(VehicleList.Vehicle.Brand.BMW_I);
            vehicle.setModel("I3");
            vehicle.setBodyType("I01");
            vehicle.setColor("IONIC SILVER METALLIC/BM");
            vehicle.setColorCode("B72");

            final SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
            final de.torvatec.android.remote.model.dto.VehicleStatus vehicleStatus = new VehicleStatus();
            vehicleStatus.setUpdateTime(fmt.format(new Date()));
            // The random electric range is 60 to 159 km inclusive, because nextInt(100) yields 0
            // to 99.
            final int randomEvRange = new Random().nextInt(100) + 60;
            final int maxRangeEvKm = 160;
            // Integer percentage of the 160 km maximum. For example, a range of 100 gives 10000 /
            // 160 = 62.
            final int chargingLevel = (randomEvRange * 100) / maxRangeEvKm;
            vehicleStatus.setRemainingRangeElectric(randomEvRange);
            // Converts kilometres to miles by truncation. For example, 100 km / 1.609 = 62.15,
            // which is stored as 62.
            vehicleStatus.setRemainingRangeElectricMiles((int) (randomEvRange / 1.609));
            vehicleStatus.setChargingLevelHv(chargingLevel);
            vehicleStatus.setMileage(3762);
            vehicleStatus.setMaxRangeElectric(maxRangeEvKm);
            vehicleStatus.setMaxRangeElectricMiles(99);
            vehicleStatus.setArrivalTime(System.currentTimeMillis());
            vehicleStatus.setChargingStatus(VehicleStatus.ChargingStatus.WAITING_FOR_CHARGING);
            vehicleStatus.setDoorDriverFront(VehicleStatus.OpeningState.OPEN);
            vehicleStatus.setPositionLight(VehicleStatus.LightStatus.OFF);
            vehicleStatus.setTrunk(VehicleStatus.OpeningState.CLOSED);
            vehicleStatus.setSunroof(VehicleStatus.OpeningState.CLOSED);
            vehicleStatus.setDoorLockState(VehicleStatus.DoorLockState.UNLOCKED);
            vehicleStatus.setParkinglights(VehicleStatus.LightStatus.OFF);

            final Status status = new Status();
            status.setLoginRequired(false);
            status.setLongOffline(false);
            status.setOffline(false);
            status.setNotConnectedToPhone(false);
            status.setVehicle(vehicle);
            status.setVehicleStatus(vehicleStatus);
            status.setUsingMetric(false);

            // Seeding this cached message lets connectToPeer's demo thread replay a status to
            // listeners as if a phone had sent it.
            lastReceivedStatusMessage = new StatusMessage(status);
        }
    }

    @Override
    public void onDestroy() {
        L.debug(TAG, "onDestroy");
        // The overridden interrupt first quits the looper, which discards any sends still queued,
        // then interrupts the thread.
        looperThread.interrupt();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onError(final String errorMessage, final int errorCode) {
        L.error(TAG, "onError: errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        super.onError(errorMessage, errorCode);
    }

    @Override
    protected void onFindPeerAgentResponse(final SAPeerAgent agent, int i) {
        L.debug(TAG, "onFindPeerAgentResponse, agent=" + agent);

        if (agent != null) {
            requestServiceConnection(agent);
        } else {
            for (final CommunicationListener l : listeners) {
                l.onNoPeersNotFound();
            }
        }
    }

    @Override
    protected void onServiceConnectionResponse(final SASocket socket, int result) {
        L.debug(TAG,  "onServiceConnectionResponse, result=" + result);

        switch (result) {
            // A new connection and an already existing one are both registered the same way.
            case SAAgent.CONNECTION_SUCCESS:
            case SAAgent.CONNECTION_ALREADY_EXIST:
                if (socket != null) {
                    final Connection connection = (Connection) socket;
                    // connection id derived from the lower 28 bits of the current time
                    connection.mConnectionId = (int) (System.currentTimeMillis() & 0xfffffff);
                    L.debug(TAG,  "onServiceConnection connectionID = " + connection.mConnectionId);
                    connections.put(connection.mConnectionId, connection);
                    for (final CommunicationListener l : listeners) {
                        l.onPeerConnected(connection.mConnectionId);
                    }
                    // Replays the cached status with notConnectedToPhone cleared, so listeners see
                    // the peer as reachable at once. The connection id -1 marks a message that did
                    // not arrive from a socket.
                    if (lastReceivedStatusMessage != null) {
                        lastReceivedStatusMessage.getStatus().setNotConnectedToPhone(false);
                        for (final CommunicationListener l : listeners) {
                            l.onMessageReceived(-1, lastReceivedStatusMessage);
                        }
                    }
                } else {
                    L.debug(TAG,  "SASocket object is null");
                }
                break;
            // Any other result code is only logged, and no connection is registered.
            default:
                L.debug(TAG,  ". socket: " + socket);
        }
    }

    /**
     * Ids not in the map are ignored. The send itself runs on the looper thread, so callers do not
     * block and sends go out in the order they were posted.
     */
    private void sendData(final int connectionId, final byte[] data) {
        if (connections.containsKey(connectionId)) {
            final Connection connection = connections.get(connectionId);
            looperThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        connection.send(CHANNEL_ID, data);
                    } catch (IOException e) {
                        // seems this connection has been closed, remove it from our set of connections
                        L.debug(TAG, "error sending data to connection " + connectionId + ", removing from listeners");
                        // A failed send only drops the connection from the map. Listeners get no
                        // onPeerDisconnected from this path.
                        connections.remove(connectionId);
                    } catch (Throwable t) {
                        L.error(TAG, "connection.send error");
                        L.warn(t);
                    }
                }
            });
        }
    }

    private void sendData(final byte[] data) {
        // Iterating a copy of the keys keeps this loop from seeing removals that a failed send
        // makes on the looper thread.
        final Set<Integer> connectionIds = new HashSet<Integer>(connections.keySet());
        for (final Integer connectionId : connectionIds) {
            L.debug(TAG, "sending " + data.length + " bytes to connection " + connectionId);
            sendData(connectionId, data);
        }
    }

    /**
     * In demo mode only the first call has an effect: after one second it reports a peer connected
     * with id -1 and replays the seeded status. Otherwise it searches for peers only while no
     * connection is open, and the result comes back in onFindPeerAgentResponse.
     */
    public void connectToPeer() {
        if (isStandaloneDemoMode()) {
            if (!demoConnected) {
                demoConnected = true;
                new Thread() {
                    public void run() {
                        doSleep(1000);
                        for (final CommunicationListener l : listeners) {
                            l.onPeerConnected(-1);
                        }
                        if (lastReceivedStatusMessage != null) {
                            lastReceivedStatusMessage.getStatus().setNotConnectedToPhone(false);
                            for (final CommunicationListener l : listeners) {
                                l.onMessageReceived(-1, lastReceivedStatusMessage);
                            }
                        }
                    }
                }.start();
            }
        } else {
            try {
                if (connections.size() == 0) {
                    findPeerAgents();
                }
            } catch (Throwable t) {
                L.error(TAG, "connectToPeer");
                L.warn(t);
            }
        }
    }

    /**
     * An interrupt ends the sleep early, and only a stack trace is printed.
     */
    final void doSleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    final Poi createPoi(String name, String street, String postalCode, String city) {
        // Every POI built here gets type UNDEFINED and whatever values are passed in, nulls
        // included.
        final Poi poi = new Poi(Poi.PoiType.UNDEFINED);
        poi.setCity(city);
        poi.setName(name);
        poi.setStreet(street);
        poi.setPostalCode(postalCode);
        return poi;
    }

    /**
     * Outside demo mode the message is serialized and broadcast to every open connection. In demo
     * mode nothing is transmitted, and some message ids instead trigger a simulated reply
     * delivered through notifyOnMessageReceived.
     */
    public void sendMessage(final Message msg) {
        L.debug(TAG, "sending message: " + msg);

        switch (msg.getMsgId()) {
            case STATUS_UPDATE_EVENT:
                final StatusMessage statusMsg = (StatusMessage) msg;
                final Status status = statusMsg.getStatus();
                L.debug(TAG, ". loginRequired=" + status.isLoginRequired() + ", offline=" + status.isOffline() + ", longOffline=" + status.isLongOffline() + ", mileage=" +
                        (status.getVehicleStatus() != null ? status.getVehicleStatus().getMileage() : 0)
                );
                break;
            case EXECUTE_REMOTE_SERVICE:
                // The demo reports three states with the same RemoteStatus and message object,
                // updated in place: server-active right away, vehicle-active after 3 s, and done
                // after a further 4.5 s. A listener that keeps the message object therefore sees
                // its state change later.
                if (isStandaloneDemoMode()) {

                    final RemoteServiceMessage executeRemoteServiceMessage = (RemoteServiceMessage) msg;
                    final ServiceStatusData.ServiceType serviceType = executeRemoteServiceMessage.getServiceType();

                    new Thread() {
                        public void run() {
                            final RemoteStatus remoteStatus = new RemoteStatus(StateManager.RemoteState.REMOTE_STATE_ACTIVE_SERVER, serviceType);
                            final RemoteStatusMessage message = new RemoteStatusMessage(remoteStatus);
                            notifyOnMessageReceived(message);

                            doSleep(3000);
                            remoteStatus.setStatus(StateManager.RemoteState.REMOTE_STATE_ACTIVE_VEHICLE);
                            notifyOnMessageReceived(message);

                            doSleep(4500);
                            remoteStatus.setStatus(StateManager.RemoteState.REMOTE_STATE_INACTIVE_DONE);
                            notifyOnMessageReceived(message);
                        }
                    }.start();
                }
                break;
            case GET_CONTACTS_REQUEST:
                // After 2 s, delivers a fixed list of eight demo contacts with no postal codes as
                // a contacts response.
                if (isStandaloneDemoMode()) {
                    new Thread() {
                        @Override
                        public void run() {
                            doSleep(2000);

                            final List<Poi> pois = new ArrayList<Poi>();
                            pois.add(createPoi("Alex Smith", "3730 S Las Vegas Blvd", null, "Las Vegas, NV"));
                            pois.add(createPoi("Amy Bogard", "4565 W Post Rd", null, "Las Vegas, NV"));
                            pois.add(createPoi("Benjamin Morris", "2729 Watkins Glen Ave", null, "Henderson, NV"));
                            pois.add(createPoi("Brenda Cooper", "700 N Virginia St", null, "Reno, NV"));
                            pois.add(createPoi("Charlie King", "208 N Curry St", null, "Carson City, NV"));
                            pois.add(createPoi("Examplesoft", "Musterstr. 1", null, "Musterstadt"));
                            pois.add(createPoi("Jessica Jones", "690 Crater Ct", null, "Reno, NV"));
                            pois.add(createPoi("Simon Jackson", "3600 S Las Vegas Blvd", null, "Las Vegas, NV"));

                            final GetContactsResponseMessage contactResponse = new GetContactsResponseMessage(pois);
                            notifyOnMessageReceived(contactResponse);
                        }
                    }.start();
                }
                break;
            case GEOCODE_REQUEST:
                if (isStandaloneDemoMode()) {
                }
                break;
            case SEND_POI:
                // After 3 s, reports success for the POI, whatever its content.
                if (isStandaloneDemoMode()) {
                    new Thread() {
                        @Override
                        public void run() {
                            doSleep(3000);
                            final SendPoiStatusMessage marshMessage = new SendPoiStatusMessage(SendPoiStatusMessage.Status.SUCCESS);
                            notifyOnMessageReceived(marshMessage);
                        }
                    }.start();
                }
            default:
                break;
        }
        // Sending is skipped in demo mode for every message id, not only for the ones that are
        // simulated.
        if (!isStandaloneDemoMode()) {
            sendData(msg.toByteArray());
        }
    }

    /**
     * Delivers a message with connection id -1 to each listener. A listener that throws is logged
     * and does not stop the others from being notified.
     */
    final void notifyOnMessageReceived(final Message msg) {
        for (final CommunicationListener l : listeners) {
            try {
                l.onMessageReceived(-1, msg);
            } catch (Throwable t) {
                L.error(TAG, "error while notifying listener " + l);
                L.warn(t);
            }
        }
    }

    public interface CommunicationListener {

        public void onDataReceived(int channelId, byte[] data);

        public void onMessageReceived(int connectionId, Message message);

        public void onPeerConnected(int connectionId);

        public void onNoPeersNotFound();

        public void onPeerDisconnected(int connectionId);
    }

    /**
     * The handler exists only once run has started, and getHandler returns null before that. Every
     * Runnable posted to it runs on this single thread, in the order it was posted.
     */
    private class LooperThread extends Thread {

        private Handler handler;

        @Override
        public void run() {
            Looper.prepare();

            handler = new Handler();

            Looper.loop();
        }

        public Handler getHandler() {
            return handler;
        }

        /**
         * Quitting the looper makes Looper.loop return, so run finishes and the thread ends.
         */
        @Override
        public void interrupt() {
            handler.getLooper().quit();
            super.interrupt();
        }
    }

    public class Connection extends SASocket {

        /**
         * This id is set by the enclosing service in onServiceConnectionResponse and stays 0 until
         * then. It is the key this socket has in the connections map.
         */
        private int mConnectionId;

        public Connection() {
            super(Connection.class.getName());
        }

        @Override
        public void onError(final int channelId, final String errorString, final int errorCode) {
            L.debug(TAG,  "onError, channelId=" + channelId + ", error=" + errorCode + ", errorString=" + errorString);
        }

        /**
         * Bytes that decode to a message update the matching cache, then go to each listener
         * through onMessageReceived. Bytes that do not decode go to onDataReceived as raw data. In
         * both cases the channel id is passed where listeners expect a connection id.
         */
        @Override
        public void onReceive(int channelId, final byte[] data) {
            L.debug(TAG,  "onReceive, channel=" + channelId + ", data=" + (data != null ? data.length + " bytes" : "null"));

            Message message = Message.fromByteArray(data);
            if (message != null) {
                L.debug(TAG, "received message: " + message);
                switch (message.getMsgId()) {
                    case STATUS_UPDATE_EVENT:
                        lastReceivedStatusMessage = (StatusMessage) message;
                        break;
                    case SEND_POI_STATUS:
                        lastReceivedSentToCarStatusMessage = (SendPoiStatusMessage) message;
                        break;
                    case REMOTE_STATUS_UPDATE_EVENT:
                        lastReceivedRemoteStatusMessage = (RemoteStatusMessage) message;
                        break;
                    default:
                        break;
                }
            }
            for (final CommunicationListener l : listeners) {
                try {
                    if (message != null) {
                        l.onMessageReceived(channelId, message);
                    } else {
                        l.onDataReceived(channelId, data);
                    }
                } catch (Throwable t) {
                    L.error(TAG, "error while notifying listener " + l);
                    L.warn(t);
                }
            }
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
            L.debug(TAG,  "onServiceConectionLost, connectionId=" + mConnectionId + ", errorCode=" + errorCode);
            try {
                connections.remove(mConnectionId);

                for (final CommunicationListener l : listeners) {
                    l.onPeerDisconnected(mConnectionId);
                }

                if (lastReceivedStatusMessage != null) {
                    lastReceivedStatusMessage.getStatus().setNotConnectedToPhone(true);
                    for (final CommunicationListener l : listeners) {
                        l.onMessageReceived(-1, lastReceivedStatusMessage);
                    }
                }

                if(lastReceivedRemoteStatusMessage!= null) {
                    for (final CommunicationListener l : listeners) {
                        l.onMessageReceived(-1, lastReceivedRemoteStatusMessage);
                    }
                }
                if(lastReceivedSentToCarStatusMessage!= null) {
                    for (final CommunicationListener l : listeners) {
                        l.onMessageReceived(-1, lastReceivedSentToCarStatusMessage);
                    }
                }

            } catch (Throwable t) {
                L.error(TAG, "unable to handle onServiceConnectionLost callback");
                L.warn(t);
            }
        }
    }

    /**
     * Holds the service that was passed in, so that a client bound through onBind can reach it
     * with getService. The type parameter U is not used by the code here.
     */
    public static class LocalBinder<U> extends Binder {
        private final Service service;

        public LocalBinder(Service service) {
            this.service = service;
        }

        public Service getService() {
            return service;
        }
    }
}
