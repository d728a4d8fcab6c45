package com.velmeto.api.common;

import android.os.Bundle;

/**
 * Hears when a client (e.g. the location client) has connected to its service or lost it.
 */
public interface ConnectionCallbacks {

    /**
     * Called when the connection is up; the other calls of the client are meant for after this.
     */
    void onConnected(Bundle connectionHint);

    void onDisconnected();
}
