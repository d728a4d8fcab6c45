package de.torvatec.android.remote.communication.rangespider;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

/**
 * Callbacks of the selected vehicle's range spider (on the main thread).
 */
public interface RangeSpiderListener {

	/**
	 * The range spider: the cached one first (both flags true), then the server's (both false) if its car is still
	 * selected.
	 */
	void onReceivedRangeSpider(RangeSpiderData.RangeSpider rangeSpider, boolean fromCache, boolean cached);

	void onError(CommunicationError error);
}
