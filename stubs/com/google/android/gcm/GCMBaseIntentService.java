/*
 * Stand-in for com.google.android.gcm.GCMBaseIntentService of Google's GCM client library (gcm.jar, not served
 * by any Maven registry). An IntentService that hands the intents of the GCM service to the app's subclass:
 * com.google.android.c2dm.intent.REGISTRATION (extras registration_id / unregistered / error) becomes
 * onRegistered / onUnregistered / onError (onRecoverableError for SERVICE_NOT_AVAILABLE), the registration
 * id being kept for GCMRegistrar.getRegistrationId; com.google.android.c2dm.intent.RECEIVE becomes onMessage,
 * or onDeletedMessages for message_type=deleted_messages. GCMBroadcastReceiver starts it.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_SPECIAL_MESSAGE = "message_type";
    public static final String VALUE_DELETED_MESSAGES = "deleted_messages";
    public static final String EXTRA_TOTAL_DELETED = "total_deleted";
    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private static final String TAG = "GCMBaseIntentService";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
        this.senderIds = senderIds;
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * A recoverable error (the GCM service is not available).
     *
     * @return true to let the registration be retried later
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    /**
     * This stub holds and releases no wake lock and does not handle the library's retry intent. In
     * the GCM library, this method ends by releasing the wake lock that the broadcast receiver
     * acquired.
     */
    @Override
    protected final void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        final String action = intent.getAction();
        if (ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (ACTION_RECEIVE.equals(action)) {
            if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_SPECIAL_MESSAGE))) {
                int total = 0;
                final String sTotal = intent.getStringExtra(EXTRA_TOTAL_DELETED);
                if (sTotal != null) {
                    try {
                        total = Integer.parseInt(sTotal);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid " + EXTRA_TOTAL_DELETED + ": " + sTotal);
                    }
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        final String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
        final String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
        final String error = intent.getStringExtra(EXTRA_ERROR);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            onRegistered(context, registrationId);
        } else if (unregistered != null) {
            final String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
            GCMRegistrar.setRegistrationId(context, "");
            onUnregistered(context, oldRegistrationId);
        } else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
            // On SERVICE_NOT_AVAILABLE this stub calls GCMRegistrar.register again at once. The
            // GCM library instead schedules a later retry through AlarmManager, with a back-off
            // that grows on each failure.
            if (onRecoverableError(context, error)) {
                GCMRegistrar.register(context, senderIds);
            }
        } else if (error != null) {
            onError(context, error);
        }
    }
}
