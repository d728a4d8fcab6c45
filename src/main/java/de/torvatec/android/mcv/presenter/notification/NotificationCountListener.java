package de.torvatec.android.mcv.presenter.notification;

/**
 * Receives the number of notifications of each tab of the notification screen.
 */
public interface NotificationCountListener {

	/**
	 * One setter per tab, so a new tab needs its own method here.
	 */
	void setWarningsCount(int count);

	void setServiceCount(int count);

	void setTipsCount(int count);
}
