/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAAgent (the SDK jar is not
 * served by any Maven registry). The base of an accessory service: an android.app.Service that registers in
 * the in-process SAHub while it lives (onCreate .. onDestroy); the hub, not onBind(), carries the peer
 * look-up, the connection requests and the data of its sockets (instances of the socket class given to the
 * constructor).
 */
package com.samsung.android.sdk.accessory;

import android.app.Service;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SAAgent extends Service {

    public static final int CONNECTION_SUCCESS = SAConstants.CONNECTION_SUCCESS;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_PEER_AGENT_NOT_FOUND = 2;

    public static final int PEER_AGENT_FOUND = SAConstants.NO_ERROR;
    public static final int PEER_AGENT_NOT_FOUND = 2;

    private final String name;
    private final Class<? extends SASocket> socketClass;

    /** the connected sockets of this agent */
    final List<SASocket> sockets = new CopyOnWriteArrayList<SASocket>();

    protected SAAgent(String name, Class<? extends SASocket> socketClass) {
        this.name = name;
        this.socketClass = socketClass;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SAHub.register(this);
    }

    @Override
    public void onDestroy() {
        SAHub.unregister(this);
        super.onDestroy();
    }

    /**
     * Looks for the agent at the other end; the answer arrives asynchronously through
     * onFindPeerAgentResponse (agent null: no peer).
     */
    protected void findPeerAgents() {
        SAHub.findPeer(this);
    }

    /**
     * Asks the peer for a connection; the answer arrives through onServiceConnectionResponse.
     */
    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        SAHub.requestConnection(new SAPeerAgent(this), peerAgent);
    }

    /**
     * A peer asks for a connection. The default accepts it: both ends get their socket through
     * onServiceConnectionResponse(socket, CONNECTION_SUCCESS).
     */
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        SAHub.accept(this, peerAgent);
    }

    protected void onError(String errorMessage, int errorCode) {
        Log.e(name, "onError: " + errorCode + " " + errorMessage);
    }

    protected abstract void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result);

    protected abstract void onServiceConnectionResponse(SASocket socket, int result);

    /**
     * Creates a socket of the class given to the constructor. An inner (non-static) socket class has a
     * constructor whose only parameter is the enclosing agent.
     */
    SASocket newSocket() {
        try {
            for (final Constructor<?> c : socketClass.getDeclaredConstructors()) {
                final Class<?>[] params = c.getParameterTypes();
                if (params.length == 1 && params[0].isInstance(this)) {
                    c.setAccessible(true);
                    return (SASocket) c.newInstance(this);
                }
            }
            final Constructor<? extends SASocket> c = socketClass.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("unable to create socket " + socketClass.getName(), e);
        }
    }
}
