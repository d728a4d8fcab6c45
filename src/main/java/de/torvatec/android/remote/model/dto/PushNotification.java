/*
 * Holds the fields of one push message as strings plus a silent flag, each set and read through
 * plain accessors with no parsing or validation. The alert text comes as an id and up to three
 * separate parameter strings, not as finished text.
 */
package de.torvatec.android.remote.model.dto;

import java.io.Serializable;

/**
 * The payload of a push notification (GCM message).
 */
public class PushNotification implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every string field stays null until its setter runs.
	 */
	private String alertBadge;
	private String alertTextID;
	private String alertTextParams1;
	private String alertTextParams2;
	private String alertTextParams3;
	private String collapseKey;
	private String from;
	/**
	 * False unless set, so a message whose flag was never filled counts as not silent.
	 */
	private boolean silent;

	public String getAlertBadge() {
		return alertBadge;
	}

	public void setAlertBadge(String alertBadge) {
		this.alertBadge = alertBadge;
	}

	public String getAlertTextID() {
		return alertTextID;
	}

	public void setAlertTextID(String alertTextID) {
		this.alertTextID = alertTextID;
	}

	public String getAlertTextParams1() {
		return alertTextParams1;
	}

	public void setAlertTextParams1(String alertTextParams1) {
		this.alertTextParams1 = alertTextParams1;
	}

	public String getAlertTextParams2() {
		return alertTextParams2;
	}

	public void setAlertTextParams2(String alertTextParams2) {
		this.alertTextParams2 = alertTextParams2;
	}

	public String getAlertTextParams3() {
		return alertTextParams3;
	}

	public void setAlertTextParams3(String alertTextParams3) {
		this.alertTextParams3 = alertTextParams3;
	}

	public void setCollapseKey(String collapseKey) {
		this.collapseKey = collapseKey;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
