/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.accessory.api.SAAdapter (not served by any Maven
 * registry). Only a parameter type of the SDK's accessor helpers; the in-process SAHub needs no adapter.
 */
package com.samsung.accessory.api;

public class SAAdapter {
}
