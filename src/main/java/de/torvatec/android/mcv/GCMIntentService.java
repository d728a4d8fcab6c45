/*
 * Handles GCM push messages by copying their extras into a PushNotification and saving the extras
 * text as an unread ReceivePushMsgRecord. A message that is not silent and whose alertTextID names
 * a string resource becomes a system notification, followed by an accessory alert broadcast. Six
 * failed-remote-service text IDs open SubHeroRemoteProgressActivity; all other messages open
 * NotificationActivity. The static lastGear fields are shared by every call in the process and
 * throttle repeated broadcasts. A successful registration triggers
 * CommunicationManager.registerDevice.
 */
package de.torvatec.android.mcv;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;

import de.torvatec.android.common.util.L;
import de.torvatec.android.communicate.sqlite.ReceivePushMsgRecord;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.SubHeroRemoteProgressActivity;
import de.torvatec.android.mcv.presenter.notification.NotificationActivity;
import de.torvatec.android.remote.communication.CommunicationManager;
import de.torvatec.android.remote.model.dto.PushNotification;
import de.torvatec.android.remote.model.dto.ServiceStatusData;

import java.util.MissingFormatArgumentException;

public class GCMIntentService extends GCMBaseIntentService {
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
		L.info("GCM Intent constructed");
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		L.info("GCM Device registered: regId = " + regId);
		// Only a non-null, non-empty ID triggers device registration, and the ID itself is not
		// passed on.
		if (regId != null && !regId.isEmpty()) {
			de.torvatec.android.remote.communication.CommunicationManager cm = CommunicationManager.getInstance(this);
			cm.registerDevice(null);
		}
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		L.info("GCM Device unregistered: regId = " + regId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		L.info("GCM Received message. Extras: " + intent.getExtras());

		PushNotification pnotification = new PushNotification();
		Bundle bundle = intent.getExtras();

		// retrieve payload from GCM
		pnotification.setAlertBadge(bundle.getString("alertBadge"));
		pnotification.setAlertTextID(bundle.getString("alertTextID"));
		pnotification.setAlertTextParams1(bundle.getString("alertTextParams_1"));
		pnotification.setAlertTextParams2(bundle.getString("alertTextParams_2"));
		pnotification.setAlertTextParams3(bundle.getString("alertTextParams_3"));
		pnotification.setCollapseKey(bundle.getString("collapse_key"));
		pnotification.setFrom(bundle.getString("from"));
		// Only "true" or "false", ignoring case, is accepted, so "TRUE" gives true, while "yes" or
		// a missing value is logged and treated as false.
		String silentString = bundle.getString("silent");
		if ("true".equalsIgnoreCase(silentString) || "false".equalsIgnoreCase(silentString)) {
			pnotification.setSilent(Boolean.parseBoolean(silentString));
		} else {
			L.error("GCM Silent boolean wrongly formatted [" + silentString + "]...set default to 'false'");
			pnotification.setSilent(false);
		}

		String message = intent.getExtras().toString();
		// Keeps the text between the first '[' and the first ']' of the Bundle's string form as
		// the record content.
		String from = message.substring(message.indexOf("[") + 1, message.indexOf("]"));

		ReceivePushMsgRecord pushMsgRecord = new ReceivePushMsgRecord();
		pushMsgRecord.setCreated(System.currentTimeMillis());
		pushMsgRecord.setContent(from);

		pushMsgRecord.setSilent(pnotification.isSilent());
		pushMsgRecord.setRead(false);
		// The record is saved before the notification is decided, so silent messages are stored
		// too, with their silent flag.
		pushMsgRecord.save();

		// getIdentifier returns 0 when no string resource has that name, and 0 matches none of the
		// IDs below, so the plain branch runs.
		int resid = 0;
		if (pnotification.getAlertTextID() != null) {
			resid = context.getApplicationContext().getResources()
					.getIdentifier(pnotification.getAlertTextID(), "string", context.getPackageName());
		}

		// The nested conditional maps each failed-service text to its ServiceType.
		// RS_FAILED_UNKNOWN falls through to null, so it still opens the progress screen but
		// carries no intent data.
		if (resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_LOCK ||
				resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_UNLOCK ||
				resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_LIGHT_FLASH ||
				resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_HORN_BLOW ||
				resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_CLIMATIZE ||
				resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_UNKNOWN) {
			generateNotification(context, pnotification, true,
					(resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_LOCK ?
							ServiceStatusData.ServiceType.DOOR_LOCK :
								(resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_DOOR_UNLOCK ?
										ServiceStatusData.ServiceType.DOOR_UNLOCK :
											(resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_LIGHT_FLASH ?
													ServiceStatusData.ServiceType.LIGHT_FLASH :
														(resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_HORN_BLOW ?
																ServiceStatusData.ServiceType.HORN_BLOW :
																	(resid == AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_CLIMATIZE ?
																			ServiceStatusData.ServiceType.CLIMATE_CONTROL :
																				null
																			)
																		)
																	)
																)
															)
														);
		} else {
			// Every other message, including one with an unknown text ID, opens
			// NotificationActivity without data.
			generateNotification(context, pnotification, false, null);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		L.info("GCM Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		L.info("GCM Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		L.info("GCM Received recoverable error: " + errorId);
		// Leaves the retry decision to the base class.
		return super.onRecoverableError(context, errorId);
	}

	/* Last Gear notification, used to suppress repeats within three seconds. */

	private static long lastGearNotificationTime = 0;
	/**
	 * Both fields start at 0, so the first broadcast with any nonzero ID always passes the
	 * throttle check.
	 */
	private static int lastGearNotificationId = 0;

	@Override
	public void onDestroy() {
		L.info("GCM destroyed");
		super.onDestroy();
	}

	/**
	 * Shows nothing for a null or silent notification, or when alertTextID names no string
	 * resource. The notification id is the resource id, so a later push with the same text ID
	 * replaces the earlier one on screen.
	 */
	@SuppressLint("NewApi")
	public static void generateNotification(Context context, PushNotification notification, boolean remotecommand,
			ServiceStatusData.ServiceType service) {
		if (notification == null || notification.isSilent()) {
			return;
		}
		Intent destinationActivity = new Intent(context.getApplicationContext(), remotecommand ?
				SubHeroRemoteProgressActivity.class :
					NotificationActivity.class);
		// pass the service type as intent data
		if (service != null) {
			// The enum name, such as "LIGHT_FLASH", becomes the intent data for the target
			// activity to read.
			destinationActivity.setData(Uri.parse(service.name()));
		}
		// With request code 0 and no flags, an existing PendingIntent for an equal intent (same
		// activity and data) is reused.
		PendingIntent pintent = PendingIntent.getActivity(context.getApplicationContext(), 0,
				destinationActivity, 0);
		int resid = 0;
		if (notification.getAlertTextID() != null) {
			resid = context.getApplicationContext().getResources().getIdentifier(
					notification.getAlertTextID(),
					"string",
					context.getPackageName());
		}
		if (resid != 0) {
			L.info(context.getApplicationContext().getString(resid));
			@SuppressWarnings("deprecation")
			NotificationManager notificationManager =
					(NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			@SuppressWarnings("deprecation")
			Notification.Builder builder = new Notification.Builder(context.getApplicationContext());
			int sdk_version = Integer.valueOf(Build.VERSION.SDK_INT);

			// Missing parameters become "" so that String.format never receives null for them.
			String alertTextParams1 = "";
			// retrieve params from notification
			if (notification != null && notification.getAlertTextParams1() != null) {
				alertTextParams1 = notification.getAlertTextParams1();
			}
			String alertTextParams2 = "";
			if (notification != null && notification.getAlertTextParams2() != null) {
				alertTextParams2 = notification.getAlertTextParams2();
			}
			String alertTextParams3 = "";
			if (notification != null && notification.getAlertTextParams3() != null) {
				alertTextParams3 = notification.getAlertTextParams3();
			}
			// retrieve AlertBadge from notification
			final String alertBadge = notification.getAlertBadge();
			final String titleString = getTitleString(context, alertBadge);
			// Ticker and title are built from the same badge, so they have the same text.
			final String tickerString = getTitleString(context, alertBadge);

			String contentString = "";
			try {
				contentString = context.getApplicationContext().getString(resid);

				// How many parameters are formatted depends on which positional placeholders
				// appear. For "%1$s at %2$s" with params "A", "B", "C", params 1 and 2 are used,
				// giving "A at B". A string with only "%2$s" is left unformatted, and a
				// MissingFormatArgumentException blanks the text.
				if (!TextUtils.equals(contentString, ""))
				{
					// check if string contains 3 arguments for the formatted string
					if (contentString.contains("%1$s") && contentString.contains("%2$s") && contentString.contains("%3$s"))
					{
						contentString = String.format(contentString, alertTextParams1, alertTextParams2, alertTextParams3);
					} else if (contentString.contains("%1$s") && contentString.contains("%2$s")) {
						// check if string contains 2 arguments for the formatted string

						contentString = String.format(contentString, alertTextParams1, alertTextParams2);
					} else if (contentString.contains("%1$s")) {
						// check if string contains 1 argument for the formatted string
						contentString = String.format(contentString, alertTextParams1);
					}
				} else {
					// if string is empty
					L.error("GCM Returned push notification format string ist empty. But shouldn't!");
					contentString = "";
				}
			} catch (MissingFormatArgumentException e) {
				L.logException(e);
				contentString = "";
			}

			Notification android_notification = null;
			builder
			.setContentIntent(pintent)
			.setSmallIcon(AppResources.Drawables.ic_notifications_general)
			.setTicker(tickerString)
			.setWhen(System.currentTimeMillis())
			.setAutoCancel(true)
			.setContentTitle(titleString)
			.setContentText(contentString);
			// API 16 and higher get an expandable BigTextStyle through build(); older versions use
			// the deprecated getNotification().
			if (sdk_version > 15)
			{
				builder.setStyle(new Notification.BigTextStyle()
				.bigText(contentString));
				android_notification = builder.build();
			} else {
				android_notification = builder.getNotification();
			}
			notificationManager.notify(resid, android_notification);
			// The accessory broadcast runs only after the system notification has been posted,
			// with the same id and formatted text.
			generateGearNotification(context, resid, contentString);

		} // if an appropriate string resource was set -> create the response
	}

	private static void generateGearNotification(Context context, int NotificationId, String NotificationMainText) {

		// Sends unless the same id was sent less than 3000 ms ago. For example, id 5 at t=0 is
		// sent, id 5 at t=2000 is skipped, and id 5 at t=3500 is sent because 3500-0 >= 3000. A
		// skipped call leaves the stored time unchanged, and a different id is always sent.
		long now = System.currentTimeMillis();
		if (((now - lastGearNotificationTime) >= 3 * 1000) || (lastGearNotificationId != NotificationId)) {
			lastGearNotificationTime = now;
			lastGearNotificationId = NotificationId;

			Intent i = new Intent("com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM");

			// Include header information of notification
			i.putExtra("NOTIFICATION_PACKAGE_NAME", context.getPackageName());
			i.putExtra("NOTIFICATION_TIME", System.currentTimeMillis());

			// Set Notification ID
			i.putExtra("NOTIFICATION_ID", NotificationId);
			i.putExtra("NOTIFICATION_LAUNCH_INTENT", context.getPackageName());
			i.putExtra("NOTIFICATION_LAUNCH_TOACC_INTENT", "");
			// Set Notification Main Text
			i.putExtra("NOTIFICATION_MAIN_TEXT", NotificationMainText);

			// Send the intent to Gear plug-in
			context.sendBroadcast(i);
		}
	}

	// builds the notification title for the given alert badge
	private static String getTitleString(Context context, String alertBadge) {
		// Badges "0" to "3" each pick their own label and pass the badge text as the format
		// argument. Any other value, such as null or "5", or a format exception, logs an error and
		// gives "".
		try {
			if ("0".equals(alertBadge))
			{
				return String.format(context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATIONS_LAYER_LABEL_ZERO), alertBadge);
			}
			if ("1".equals(alertBadge))
			{
				return String.format(context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATIONS_LAYER_LABEL_SINGULAR), alertBadge);
			}
			if ("2".equals(alertBadge))
			{
				return String.format(context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATIONS_LAYER_LABEL_PLURAL1), alertBadge);
			}
			if ("3".equals(alertBadge))
			{
				return String.format(context.getString(AppResources.StringIds.SID_CE_BMWIREMOTE_NOTIFICATIONS_LAYER_LABEL_PLURAL2), alertBadge);
			}
		} catch (MissingFormatArgumentException e) {
			L.logException(e);
		}

		L.error("GCM Alert Badge is not defined. But it should!");
		return "";
	}

	/**
	 * Shows a local test notification for a failed remote service.
	 */
	public static void sendTestNotification(Context context) {
		// The empty Bundle makes the params, collapse key and from all null, and
		// Boolean.parseBoolean(null) is false, so the notification is not silent.
		PushNotification pnotification;
		Bundle bundle;
		// create simulation data
		pnotification = new PushNotification();
		bundle = new Bundle();

		pnotification.setAlertBadge("0");
		pnotification.setAlertTextID("SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED_UNKNOWN");
		pnotification.setAlertTextParams1(bundle.getString("alertTextParams_1"));
		pnotification.setAlertTextParams2(bundle.getString("alertTextParams_2"));
		pnotification.setAlertTextParams3(bundle.getString("alertTextParams_3"));
		pnotification.setCollapseKey(bundle.getString("collapse_key"));
		pnotification.setFrom(bundle.getString("from"));
		pnotification.setSilent(Boolean.parseBoolean(bundle.getString("silent")));

		// LIGHT_FLASH is passed explicitly, so this opens the progress screen with that service
		// type even though the text ID is the unknown-failure one.
		generateNotification(context, pnotification, true, ServiceStatusData.ServiceType.LIGHT_FLASH);
	}
}
