/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of Google's GCM client library (gcm.jar, not served by any
 * Maven registry), together with the part of the GCM service it talks to. register() plays the GCM service:
 * it issues a registration id for the app and broadcasts it as com.google.android.c2dm.intent.REGISTRATION to
 * the app (GCMBroadcastReceiver hands it to the app's GCMIntentService); the id is kept in the shared
 * preferences "com.google.android.gcm" and read with getRegistrationId().
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    /**
     * Registers the app for the given senders; the registration id arrives through the REGISTRATION intent.
     */
    public static void register(Context context, String... senderIds) {
        // The sender ids are ignored here, and a stored id is sent again unchanged.
        String registrationId = getRegistrationId(context);
        if (registrationId.length() == 0) {
            registrationId = "APA91-" + UUID.randomUUID().toString().replace("-", "");
        }
        final Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(intent);
    }

    /**
     * @return the registration id of the app, or "" if it is not registered
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
