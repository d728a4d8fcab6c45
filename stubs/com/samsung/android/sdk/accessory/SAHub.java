/*
 * Stand-in for the Samsung Accessory framework (the accessory service on the phone and the Bluetooth link to
 * the watch), which no Maven registry serves. An in-process hub: SAAgent services register while they live
 * (static registry), a device stand-in (see watch.GearWatch) connects to the most recently started agent, and
 * every callback and every delivery of data runs in order on the hub's own thread.
 */
package com.samsung.android.sdk.accessory;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class SAHub {

    private static final String TAG = "SAHub";

    /** the running agents, in the order they were created */
    private static final List<SAAgent> agents = new CopyOnWriteArrayList<SAAgent>();

    private static final ExecutorService thread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            final Thread t = new Thread(r, "SAHub");
            t.setDaemon(true);
            return t;
        }
    });

    private SAHub() {
    }

    static void register(SAAgent agent) {
        agents.add(agent);
    }

    /** the agent is gone: its connections are closed, the other ends are told */
    static void unregister(SAAgent agent) {
        agents.remove(agent);
        for (final SASocket socket : agent.sockets) {
            close(socket, SASocket.CONNECTION_LOST_PEER_DISCONNECTED);
        }
    }

    /** runs the task on the hub thread; an exception of a callback is logged and does not stop the hub */
    static void post(final Runnable task) {
        thread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e(TAG, "callback failed", t);
                }
            }
        });
    }

    /** the most recently started agent other than the given one, or null */
    private static SAAgent latestAgentExcept(SAAgent self) {
        SAAgent found = null;
        for (final SAAgent a : agents) {
            if (a != self) {
                found = a;
            }
        }
        return found;
    }

    static void findPeer(final SAAgent agent) {
        post(new Runnable() {
            @Override
            public void run() {
                final SAAgent other = latestAgentExcept(agent);
                if (other != null) {
                    agent.onFindPeerAgentResponse(new SAPeerAgent(other), SAAgent.PEER_AGENT_FOUND);
                } else {
                    agent.onFindPeerAgentResponse(null, SAAgent.PEER_AGENT_NOT_FOUND);
                }
            }
        });
    }

    /**
     * Connects a device stand-in, which brings its own socket, to the most recently started agent.
     *
     * @return false if no agent is running; otherwise the socket is connected once the agent accepted
     */
    public static boolean connectDevice(String deviceName, SASocket deviceSocket) {
        final SAAgent target = latestAgentExcept(null);
        if (target == null) {
            return false;
        }
        requestConnection(new SAPeerAgent(deviceName, deviceSocket), new SAPeerAgent(target));
        return true;
    }

    static void requestConnection(final SAPeerAgent requester, final SAPeerAgent target) {
        post(new Runnable() {
            @Override
            public void run() {
                if (target == null || target.agent == null || !agents.contains(target.agent)) {
                    if (requester.agent != null) {
                        requester.agent.onServiceConnectionResponse(null,
                                SAAgent.CONNECTION_FAILURE_PEER_AGENT_NOT_FOUND);
                    }
                    return;
                }
                if (requester.agent != null) {
                    for (final SASocket s : requester.agent.sockets) {
                        final SASocket p = s.peer;
                        if (p != null && p.owner == target.agent) {
                            requester.agent.onServiceConnectionResponse(s, SAAgent.CONNECTION_ALREADY_EXIST);
                            return;
                        }
                    }
                }
                target.agent.onServiceConnectionRequested(requester);
            }
        });
    }

    /**
     * The agent accepts the requester: both sockets are linked, then the agent and (if it is one) the
     * requesting agent get onServiceConnectionResponse(socket, CONNECTION_SUCCESS). Runs on the hub thread.
     */
    static void accept(SAAgent agent, SAPeerAgent requester) {
        final SASocket own = agent.newSocket();
        own.owner = agent;
        final SASocket other;
        if (requester.agent != null) {
            other = requester.agent.newSocket();
            other.owner = requester.agent;
        } else {
            other = requester.deviceSocket;
        }
        synchronized (SAHub.class) {
            own.connectedPeerAgent = requester;
            other.connectedPeerAgent = new SAPeerAgent(agent);
            own.peer = other;
            other.peer = own;
            agent.sockets.add(own);
            if (requester.agent != null) {
                requester.agent.sockets.add(other);
            }
        }
        agent.onServiceConnectionResponse(own, SAAgent.CONNECTION_SUCCESS);
        if (requester.agent != null) {
            requester.agent.onServiceConnectionResponse(other, SAAgent.CONNECTION_SUCCESS);
        }
    }

    static void deliver(final SASocket to, final int channelId, final byte[] data) {
        post(new Runnable() {
            @Override
            public void run() {
                to.onReceive(channelId, data);
            }
        });
    }

    /** unlinks the socket from its other end, which gets onServiceConnectionLost(errorCode) */
    static void close(SASocket socket, final int errorCode) {
        final SASocket other;
        synchronized (SAHub.class) {
            other = socket.peer;
            if (other == null) {
                return;
            }
            socket.peer = null;
            other.peer = null;
            if (socket.owner != null) {
                socket.owner.sockets.remove(socket);
            }
            if (other.owner != null) {
                other.owner.sockets.remove(other);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                other.onServiceConnectionLost(errorCode);
            }
        });
    }
}
