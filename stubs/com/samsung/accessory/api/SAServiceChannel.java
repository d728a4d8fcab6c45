/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.accessory.api.SAServiceChannel (not served by any Maven
 * registry). Only a type of the SDK's accessor helpers; the in-process SAHub carries the channel data itself.
 */
package com.samsung.accessory.api;

public class SAServiceChannel {

    public interface EventCallback {
    }
}
