package de.torvatec.android.remote.communication.rangespider;

import android.content.Context;

import de.torvatec.android.remote.communication.common.Communication;
import de.torvatec.android.remote.communication.common.CommunicationError;
import de.torvatec.android.remote.communication.common.CommunicationException;
import de.torvatec.android.remote.model.dto.RangeSpiderData;

/**
 * The range spider of the selected vehicle (computed by the server from the vehicle's position and remaining
 * range); the latest one is attached to the selected vehicle in the cache.
 */
public class RangeSpiderCommunication extends Communication<RangeSpiderListener> {

	protected RangeSpiderCommunication(Context context) {
		super(context);
	}

	/**
	 * Called when a car was selected.
	 *
	 * @param enabled load its range spider
	 * @param force skip the cached one
	 */
	public void setEnabled(boolean enabled, boolean force) {
		if (enabled) {
			requestRangeSpider(force);
		}
	}

	/** The mobility screen wants the range from the vehicle's remaining range: the range spider is loaded. */
	public void setUseVehicleRange(boolean useVehicleRange) {
		if (useVehicleRange) {
			requestRangeSpider(false);
		}
	}

	/**
	 * Loads the range spider: onReceivedRangeSpider with the cached one (unless force), then with the server's if
	 * its car is still selected.
	 *
	 * @param force skip the cached range spider
	 */
	public void requestRangeSpider(boolean force) {
		final String vin = getSelectedVin();
		if (vin == null) {
			notifyError(noVehicleError());
			return;
		}
		RangeSpiderData.RangeSpider cached = getDataManager().getRangeSpider();
		if (cached != null && cached.getCenter() != null && !force) {
			notifySpider(cached, true);
		}
		execute(new Runnable() {
			@Override
			public void run() {
				try {
					RangeSpiderData data = client.get(vehiclePath(vin, "/rangespider"), RangeSpiderData.class);
					if (vin.equals(getSelectedVin())) {
						getDataManager().setRangeSpider(data.getRangeSpider());
						notifySpider(data.getRangeSpider(), false);
					}
				} catch (CommunicationException e) {
					notifyError(e.getError());
				}
			}
		});
	}

	private void notifySpider(final RangeSpiderData.RangeSpider spider, final boolean fromCache) {
		notifyListeners(new Notification<RangeSpiderListener>() {
			@Override
			public void notify(RangeSpiderListener listener) {
				listener.onReceivedRangeSpider(spider, fromCache, fromCache);
			}
		});
	}

	private void notifyError(final CommunicationError error) {
		notifyListeners(new Notification<RangeSpiderListener>() {
			@Override
			public void notify(RangeSpiderListener listener) {
				listener.onError(error);
			}
		});
	}
}
