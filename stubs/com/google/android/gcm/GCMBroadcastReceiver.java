/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver of Google's GCM client library (gcm.jar, not served
 * by any Maven registry). The manifest receiver of the GCM intents (REGISTRATION, RECEIVE): it starts the
 * app's GCMIntentService (class <package>.GCMIntentService) with the intent.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Unlike the library, this takes no wake lock first.
        final Intent serviceIntent = new Intent(intent);
        serviceIntent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(serviceIntent);
    }

    /**
     * @return the class name of the app's GCMBaseIntentService subclass
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
