/*
 * Watch stand-in: a device, in place of the Gear smartwatch and its consumer app (neither is available to the
 * build). It connects through the in-process accessory hub (com.samsung.android.sdk.accessory.SAHub) to the
 * most recently started accessory agent (on the phone: McvProviderService) and speaks the watch protocol:
 * one JSON document per message on service channel 120, each with its "msgId" (STATUS_UPDATE_EVENT,
 * EXECUTE_REMOTE_SERVICE, GEOCODE_REQUEST, GET_MAP_TILE_REQUEST, ...). What it receives is kept in order.
 */
package watch;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.android.sdk.accessory.SAHub;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class GearWatch {

    public static final int CHANNEL_ID = 120;

    private final WatchSocket socket = new WatchSocket();

    /** the received messages that await() has not handed out yet */
    private final LinkedList<JsonObject> unread = new LinkedList<JsonObject>();

    /**
     * Connects to the running agent and waits until the connection is accepted.
     *
     * @return true when connected within the time
     */
    public boolean connect(long timeoutMillis) throws InterruptedException {
        if (!SAHub.connectDevice("GearWatch", socket)) {
            return false;
        }
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (!socket.isConnected() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        return socket.isConnected();
    }

    /** closes the connection (the watch goes away); the phone gets onServiceConnectionLost */
    public void disconnect() {
        socket.close();
    }

    /** sends the body (may be null) as a message with the given msgId */
    public void send(String msgId, JsonObject body) throws IOException {
        final JsonObject msg = body != null ? body.deepCopy() : new JsonObject();
        msg.addProperty("msgId", msgId);
        socket.send(CHANNEL_ID, msg.toString().getBytes());
    }

    /**
     * Waits for the next message with the given msgId that was not handed out before.
     *
     * @return the message, or null if none arrived within the time
     */
    public synchronized JsonObject await(String msgId, long timeoutMillis) throws InterruptedException {
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            for (final Iterator<JsonObject> it = unread.iterator(); it.hasNext(); ) {
                final JsonObject msg = it.next();
                if (msg.has("msgId") && msgId.equals(msg.get("msgId").getAsString())) {
                    it.remove();
                    return msg;
                }
            }
            final long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            wait(left);
        }
    }

    private synchronized void onMessage(JsonObject msg) {
        unread.add(msg);
        notifyAll();
    }

    private class WatchSocket extends SASocket {

        WatchSocket() {
            super("GearWatch");
        }

        @Override
        public void onError(int channelId, String errorString, int errorCode) {
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            if (channelId == CHANNEL_ID) {
                onMessage(JsonParser.parseString(new String(data)).getAsJsonObject());
            }
        }

        @Override
        public void onServiceConnectionLost(int errorCode) {
        }
    }
}
