/*
 * Stand-in for com.google.android.gms.common.api.Api (Google Play services, not served by Maven):
 * the name of a service an API client connects to.
 */
package com.google.android.gms.common.api;

public final class Api {

    public Api(String name) {
    }
}
