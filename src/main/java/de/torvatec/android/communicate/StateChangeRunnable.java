/*
 * Passes one operation state change to each state listener of a SurveillanceOpsServiceListener,
 * along with the milliseconds between constructing this runnable and running it.
 */
package de.torvatec.android.communicate;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every state listener of the surveillance listener about a new operation state (posted to the main thread).
 */
public class StateChangeRunnable implements Runnable {

	private final SurveillanceOpsServiceListener owner;
	private final int requestId;
	private final SurveillanceOpsServiceListener.OpsState state;
	private final long postedAt = System.currentTimeMillis();

	public StateChangeRunnable(SurveillanceOpsServiceListener owner, int requestId,
			SurveillanceOpsServiceListener.OpsState state) {
		this.owner = owner;
		this.requestId = requestId;
		this.state = state;
	}

	@Override
	public void run() {
		List<SurveillanceOpsServiceListener.StateListener> listeners;
		// The copy is taken under the list's lock, so the callbacks run without holding it and
		// changes to the list during them don't disturb the loop.
		synchronized (owner.listeners) {
			listeners = new ArrayList<SurveillanceOpsServiceListener.StateListener>(owner.listeners);
		}
		// E.g. built at 1000 ms and run at 1250 ms gives 250.
		int processingTime = (int) (System.currentTimeMillis() - postedAt);
		for (SurveillanceOpsServiceListener.StateListener listener : listeners) {
			listener.onStateChanged(requestId, state, processingTime);
		}
	}
}
