/*
 * Stand-in for the Samsung Accessory SDK's com.samsung.accessory.api.SAServiceChannelDescription (not served
 * by any Maven registry). Value holder of one service channel of a service profile (SAConfigUtil reads it from
 * the accessory services xml).
 */
package com.samsung.accessory.api;

public class SAServiceChannelDescription {

    private final int channelId;
    private final int qosPriority;
    private final int qosDataRate;
    private final int qosType;

    public SAServiceChannelDescription(int channelId, int qosPriority, int qosDataRate, int qosType) {
        this.channelId = channelId;
        this.qosPriority = qosPriority;
        this.qosDataRate = qosDataRate;
        this.qosType = qosType;
    }

    @Override
    public String toString() {
        return "[channelId=" + channelId + ", qosPriority=" + qosPriority + ", qosDataRate=" + qosDataRate
                + ", qosType=" + qosType + "]";
    }
}
