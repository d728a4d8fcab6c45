package de.torvatec.mcv.gear.remoteservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Contains static methods for creating the needed Intent for remote service invocation.
 */
public class RemoteServiceUtil {

    private static final String TAG = RemoteServiceUtil.class.getSimpleName();

    // intent prefix
    public static final String PREFIX = "com.bmw.android.mcv.gear";

    // intent extras
    public static final String EXTRA_SERVICE_TYPE = PREFIX + ".serviceType";
    public static final String EXTRA_PAYLOAD = PREFIX + ".payload";
    public static final String EXTRA_PENDING_INTENT = PREFIX + ".callback";
    public static final String EXTRA_STATUS_CODE = PREFIX + ".statusCode";
    public static final String EXTRA_STATUS_MESSAGE = PREFIX + ".statusMessage";

    public static final String ACTION = "ACTION_BMW_REMOTE_SERVICE_EXECUTION";

    // the companion app, the only receiver of the remote service intent
    public static final String RECEIVER_PACKAGE = "de.torvatec.android.mcv";

    public static final int STATUS_CODE_OK = 0;
    public static final int STATUS_CODE_ERROR_GENERAL = 1;
    public static final int STATUS_CODE_ERROR_OFFLINE = 2;
    public static final int STATUS_CODE_ERROR_LOGIN_REQUIRED = 3;
    public static final int STATUS_CODE_ERROR_REMOTE_SERVICE_NOT_AVAILABLE = 4;
    public static final int STATUS_CODE_ERROR_NO_VEHICLE = 5;
    public static final int STATUS_CODE_ERROR_INVALID_SERVICE_TYPE = 6;
    public static final int STATUS_CODE_ERROR_GEOCODING_FAILED = 7;
    public static final int STATUS_CODE_ERROR_NOT_EXECUTED = 8;
    public static final int STATUS_CODE_ERROR_TIMEOUT = 9;
    public static final int STATUS_CODE_EXECUTED = 10;
    public static final int STATUS_CODE_ERROR_BUSY = 11;

    /**
     * Send POI to car
     * @param poi contains the data to create the POI from.
     * @param callback is used to call back with the status code of communication with connected car.
     */
    public static void sendPoi(final Context context, final Poi poi, final PendingIntent callback) {
        createIntentAndSend(context, ServiceType.SEND_POI, poi.toJson(), callback);
    }

    /**
     * Start climate now service.
     * @param callback is used to call back with the status code of communication with connected car.
     */
    public static void climateNow(final Context context, final PendingIntent callback) {
        createIntentAndSend(context, ServiceType.CLIMATE_NOW, null, callback);
    }

    /**
     * Start remote horn blow service.
     * @param callback is used to call back with the status code of communication with connected car.
     */
    public static void blowHorn(final Context context, final PendingIntent callback) {
        createIntentAndSend(context, ServiceType.HORN_BLOW, null, callback);
    }

    /**
     * Creates the actual intent and sends it to receiver.
     * @param serviceType is used as a service identifier by the recipient of the intent.
     * @param payload can contain any JSON payload that Receiver can deserialize and use.
     * @param callback is used by the receiver to communicate a result back.
     */
    private static void createIntentAndSend(Context context, ServiceType serviceType, String payload, PendingIntent callback) {

        final Intent intent = new Intent(ACTION);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setPackage(RECEIVER_PACKAGE);

        intent.putExtra(EXTRA_SERVICE_TYPE, serviceType.name());
        if (payload != null) {
            intent.putExtra(EXTRA_PAYLOAD, payload);
        }
        intent.putExtra(EXTRA_PENDING_INTENT, callback);

        context.sendBroadcast(intent);
    }

    /**
     * Service type enumeration
     */
    public enum ServiceType {
        UNKNOWN, SEND_POI, CLIMATE_NOW, HORN_BLOW
    }

    /**
     * Get service type from intent.
     * @param intent contains the extra with the service type identification
     * @return ServiceType representation
     */
    public static ServiceType getServiceType(Intent intent) {
        ServiceType serviceType = ServiceType.UNKNOWN;
        if (intent.hasExtra(EXTRA_SERVICE_TYPE)) {
            try {
                serviceType = ServiceType.valueOf(intent.getStringExtra(EXTRA_SERVICE_TYPE));
            } catch (final RuntimeException e) {
                // ignore
            }
        }
        return serviceType;
    }

    /**
     * Creates and sends an intent with status information
     * @param callback message will be sent to this callback
     */
    public static void sendStatus(final Context context, final PendingIntent callback, final ServiceType serviceType, final int statusCode, final String statusMessage) {
        if (callback != null) {
            Log.i(TAG, "McvService/RemoteServiceUtil.sendStatus: statusCode="+statusCode+", statusMessage="+statusMessage);
            final Intent intent = new Intent();
            intent.putExtra(EXTRA_SERVICE_TYPE, serviceType.name());
            intent.putExtra(EXTRA_STATUS_CODE, statusCode);
            if (statusMessage != null) {
                intent.putExtra(EXTRA_STATUS_MESSAGE, statusMessage);
            }

            try {
                callback.send(context, 0, intent);
            } catch (PendingIntent.CanceledException e) {
                //ignore
            }
        }
    }

    /**
     * Get status code from intent
     * @return status code (0 = OK, > 0 = Error)
     */
    public static int getStatusCode(final Intent intent) {
        if (intent.hasExtra(EXTRA_STATUS_CODE)) {
            return intent.getIntExtra(EXTRA_STATUS_CODE, 0);
        } else {
            return 0;
        }
    }

    /**
     * Get status message from intent
     * @return status message
     */
    public static String getStatusMessage(final Intent intent) {
        if (intent.hasExtra(EXTRA_STATUS_MESSAGE)) {
            return intent.getStringExtra(EXTRA_STATUS_MESSAGE);
        } else {
            return null;
        }
    }

    /**
     * Returns the payload of an intent.
     */
    public static String getPayload(final Intent intent) {
        if (intent.hasExtra(EXTRA_PAYLOAD)) {
            return intent.getStringExtra(EXTRA_PAYLOAD);
        }
        return null;
    }

    /**
     * Help method to decouple Gson or similar stuff from Client code.
     */
    public static <T> T getPayload(final Intent intent, final Class<T> clazz) {
        final String payload = getPayload(intent);
        if (payload != null) {
            return new Gson().fromJson(payload, clazz);
        }
        return null;
    }

    /**
     * Returns the pending intent from given intent.
     */
    public static PendingIntent getPendingIntent(final Intent intent) {
        if (intent.hasExtra(EXTRA_PENDING_INTENT)) {
            return (PendingIntent) intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        }
        return null;
    }
}
