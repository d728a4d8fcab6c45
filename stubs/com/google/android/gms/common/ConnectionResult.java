/*
 * Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services, not served by Maven):
 * the outcome of a failed connection of an API client.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
