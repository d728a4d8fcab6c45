package de.torvatec.android.remote.communication.intermodal;

import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.model.dto.IntermodalRouteList;

/**
 * Callbacks of the intermodal routing (on the main thread).
 */
public interface IntermodalRoutingListener {

	void onReceivedIntermodalRouting(IntermodalRouteList routes);

	/**
	 * Gets every failure of a routing request, including a missing session ("logout").
	 */
	void onIntermodalRoutingError(CommunicationError error);
}
