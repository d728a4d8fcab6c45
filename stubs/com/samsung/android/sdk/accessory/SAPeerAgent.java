/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.android.sdk.accessory.SAPeerAgent (the SDK jar is not
 * served by any Maven registry). An opaque handle of the remote end of a connection inside the in-process
 * SAHub: either an agent registered there (an SAAgent service) or a device stand-in that brings its own socket.
 */
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {

    /** the remote agent, or null when the peer is a device stand-in */
    final SAAgent agent;

    /** the device stand-in's own socket, or null when the peer is an agent */
    final SASocket deviceSocket;

    private final String name;

    SAPeerAgent(SAAgent agent) {
        this.agent = agent;
        this.deviceSocket = null;
        this.name = agent.getClass().getName();
    }

    SAPeerAgent(String name, SASocket deviceSocket) {
        this.agent = null;
        this.deviceSocket = deviceSocket;
        this.name = name;
    }

    @Override
    public String toString() {
        return "SAPeerAgent[" + name + "]";
    }
}
