package de.torvatec.android.remote.communication.gcm;

import java.io.Serializable;

/**
 * One entry of the notification list: a received push notification with its category ("warnings", "service"
 * or "tips"), its text and when it came.
 */
public class NotificationElement implements Serializable {

	/**
	 * A fixed id keeps stored elements readable after compatible class changes; changing the
	 * fields needs care.
	 */
	private static final long serialVersionUID = 1L;

	private String category;
	private String text;
	private long timestamp;

	public NotificationElement(String category, String text, long timestamp) {
		this.category = category;
		this.text = text;
		this.timestamp = timestamp;
	}

	public String getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
