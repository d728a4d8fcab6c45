package de.torvatec.android.remote.communication.rangespider;

import android.content.Context;

/**
 * The range spider under the name used by activities (CommunicationManager), with their request names.
 */
public class RangeSpiderService extends RangeSpiderCommunication {

	public RangeSpiderService(Context context) {
		super(context);
	}

	/**
	 * Both names do the same thing; force is passed to requestRangeSpider unchanged.
	 */
	public void fetch(boolean force) {
		requestRangeSpider(force);
	}

	public void request(boolean force) {
		requestRangeSpider(force);
	}
}
