/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.accessory.api.SAServiceConnection (not served by any
 * Maven registry). Only a type of the SDK's accessor helpers; the in-process SAHub links the sockets itself.
 */
package com.samsung.accessory.api;

public class SAServiceConnection {

    public interface DisconnectCallback {
    }
}
