package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Which check-control messages offer a call, and to whom (Gson model of the string resource
 * "dealerconfig"): the dealer, the breakdown service, or either.
 */
public class DealerConfig {

	/**
	 * Filled by Gson; a list missing from the JSON stays null here.
	 */
	private List<Integer> dealerOrRoadsideCcmIds;
	private List<Integer> dealerCcmIds;
	private List<Integer> breakdownCcmIds;
	private List<Integer> roadsideCcmIds;

	public List<Integer> getDealerOrRoadsideCcmIds() {
		return orEmpty(dealerOrRoadsideCcmIds);
	}

	public List<Integer> getDealerCcmIds() {
		return orEmpty(dealerCcmIds);
	}

	public List<Integer> getBreakdownCcmIds() {
		return orEmpty(breakdownCcmIds);
	}

	public List<Integer> getRoadsideCcmIds() {
		return orEmpty(roadsideCcmIds);
	}

	/**
	 * A missing list becomes a new empty list on each call, so callers never get null; adding to
	 * it does not change the config.
	 */
	private static List<Integer> orEmpty(List<Integer> ids) {
		return ids == null ? new ArrayList<Integer>() : ids;
	}
}
