/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SASocket (the SDK jar is not
 * served by any Maven registry). One end of a service connection of the in-process SAHub: send() hands the
 * bytes to the linked socket, whose onReceive() the hub calls on its own thread; when the other end closes
 * (or its agent is destroyed) this end gets onServiceConnectionLost() and further sends throw IOException.
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {

    /** error code handed to onServiceConnectionLost when the other end closed the connection */
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 1;

    private final String tag;

    /** the linked socket at the other end; null when not (or no longer) connected */
    volatile SASocket peer;

    /** the other end, as seen from this socket */
    volatile SAPeerAgent connectedPeerAgent;

    /** the agent that created this socket, or null for a device stand-in's socket */
    SAAgent owner;

    protected SASocket(String tag) {
        this.tag = tag;
    }

    /**
     * Sends the data to the other end on the given service channel.
     *
     * @throws IOException when the connection is closed
     */
    public void send(int channelId, byte[] data) throws IOException {
        final SASocket p = peer;
        if (p == null) {
            throw new IOException(tag + ": connection is closed");
        }
        SAHub.deliver(p, channelId, data.clone());
    }

    /**
     * Closes the connection; the other end gets onServiceConnectionLost(CONNECTION_LOST_PEER_DISCONNECTED).
     */
    public void close() {
        SAHub.close(this, CONNECTION_LOST_PEER_DISCONNECTED);
    }

    public boolean isConnected() {
        return peer != null;
    }

    public abstract void onError(int channelId, String errorString, int errorCode);

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onServiceConnectionLost(int errorCode);

    @Override
    public String toString() {
        return tag + (isConnected() ? " -> " + connectedPeerAgent : " (closed)");
    }
}
