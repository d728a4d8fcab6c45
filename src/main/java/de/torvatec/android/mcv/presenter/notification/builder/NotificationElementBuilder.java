package de.torvatec.android.mcv.presenter.notification.builder;

import android.content.Context;
import android.database.Cursor;

import com.robotoworks.mechanoid.Mechanoid;

import de.torvatec.android.communicate.sqlite.CommunicateContract;
import de.torvatec.android.communicate.sqlite.ReceivePushMsgRecord;
import de.torvatec.android.remote.communication.gcm.NotificationElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/**
 * Builds the notification list from the received push messages (ReceivePushMsgRecord, newest first). The
 * stored content is the message's payload ("{alertTextID=..., alertTextParams_1=..., ...}"); its text is the
 * string resource named by alertTextID, filled with the parameters. Failed remote services are "warnings",
 * tips are "tips", all others "service". Silent messages are not listed.
 */
public class NotificationElementBuilder {

	private static final String FAILED_REMOTE_SERVICE_PREFIX = "SID_CE_BMWIREMOTE_NOTIFICATION_RS_FAILED";

	/**
	 * Returns an empty list if the query gives no cursor; otherwise the cursor is always closed,
	 * even when a row fails.
	 */
	public ArrayList<NotificationElement> build() {
		final ArrayList<NotificationElement> elements = new ArrayList<NotificationElement>();
		final Context context = Mechanoid.getContext();
		final Cursor cursor = Mechanoid.getContentResolver().query(CommunicateContract.ReceivePushMsgContract.CONTENT_URI,
				ReceivePushMsgRecord.projection, null, null, "created DESC");
		if (cursor == null) {
			return elements;
		}
		try {
			while (cursor.moveToNext()) {
				// Rows with a positive value in column 2 are skipped (the silent messages). Column
				// 1 is the time and column 3 the payload, as in ReceivePushMsgRecord.projection.
				if (cursor.getInt(2) > 0) {
					continue;
				}
				final Map<String, String> payload = parsePayload(cursor.getString(3));
				final String textId = payload.get("alertTextID");
				// A missing alertTextID, or one with no string resource, gives 0, and the message
				// is dropped instead of being listed without text.
				final int resid = textId == null ? 0
						: context.getResources().getIdentifier(textId, "string", context.getPackageName());
				if (resid != 0) {
					elements.add(new NotificationElement(getCategory(textId), formatText(context.getString(resid), payload),
							cursor.getLong(1)));
				}
			}
		} finally {
			cursor.close();
		}
		return elements;
	}

	private static String getCategory(String textId) {
		// Checked before "_TIP", so a failed-service id that also contains "_TIP" is still a
		// warning.
		if (textId.startsWith(FAILED_REMOTE_SERVICE_PREFIX)) {
			return "warnings";
		}
		if (textId.contains("_TIP")) {
			return "tips";
		}
		return "service";
	}

	private static String formatText(String text, Map<String, String> payload) {
		// Always passes three parameters and String.format ignores surplus ones. A text whose
		// placeholders don't fit (too many, or %d given a String) is shown unformatted.
		try {
			return String.format(text, param(payload, "alertTextParams_1"), param(payload, "alertTextParams_2"),
					param(payload, "alertTextParams_3"));
		} catch (IllegalFormatException e) {
			return text;
		}
	}

	private static String param(Map<String, String> payload, String key) {
		final String value = payload.get(key);
		// Absent keys and the literal "null" both become empty text, so "null" is never shown.
		return value == null || "null".equals(value) ? "" : value;
	}

	// "{key=value, key=value}" (as the bundle printed it) -> map; split only where the next key= begins
	private static Map<String, String> parsePayload(String content) {
		final Map<String, String> payload = new HashMap<String, String>();
		if (content == null) {
			return payload;
		}
		String body = content.trim();
		if (body.startsWith("{") && body.endsWith("}")) {
			body = body.substring(1, body.length() - 1);
		}
		// Splits on ", " only where a key= follows (no space, comma or = before the =), so values
		// with ", " stay whole: "a=x, y, b=z" gives a="x, y" and b="z".
		for (String pair : body.split(", (?=[^ ,=]+=)")) {
			final int equals = pair.indexOf('=');
			// Pairs with no = or an empty key are dropped. The value keeps any further =, and a
			// later duplicate key overwrites an earlier one.
			if (equals > 0) {
				payload.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return payload;
	}
}
