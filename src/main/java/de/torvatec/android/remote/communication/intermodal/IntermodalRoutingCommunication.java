/*
 * Posts a start position and a destination POI to the backend on the shared background thread. It
 * tells every registered listener on the main thread either the route list or the
 * CommunicationError. Each call to requestIntermodalRouting gives exactly one of the two
 * callbacks.
 */
package de.torvatec.android.remote.communication.intermodal;

import android.content.Context;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.communication.common.RestClient;
import de.torvatec.android.remote.model.dto.GeoPosition;
import de.torvatec.android.remote.model.dto.IntermodalRouteList;
import de.torvatec.android.remote.model.dto.Poi;

/**
 * Intermodal routes (walk, public transport, car) from a position to a destination.
 */
public class IntermodalRoutingCommunication extends Communication<IntermodalRoutingListener> {

	public IntermodalRoutingCommunication(Context context) {
		super(context);
	}

	/** Asks the server for routes; then onReceivedIntermodalRouting or onIntermodalRoutingError. */
	public void requestIntermodalRouting(final GeoPosition start, final Poi destination) {
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Goes through the session call, so an expired or refused token is renewed
					// first; a failed renewal arrives as the "logout" error.
					final IntermodalRouteList routes = client.post("/api/intermodal/routes",
							RestClient.body("start", start, "destination", destination), IntermodalRouteList.class);
					notifyListeners(new Notification<IntermodalRoutingListener>() {
						@Override
						public void notify(IntermodalRoutingListener listener) {
							listener.onReceivedIntermodalRouting(routes);
						}
					});
				} catch (final CommunicationException e) {
					notifyListeners(new Notification<IntermodalRoutingListener>() {
						@Override
						public void notify(IntermodalRoutingListener listener) {
							// The error of the exception, which includes offline, parse and
							// session failures.
							listener.onIntermodalRoutingError(e.getError());
						}
					});
				}
			}
		});
	}
}
