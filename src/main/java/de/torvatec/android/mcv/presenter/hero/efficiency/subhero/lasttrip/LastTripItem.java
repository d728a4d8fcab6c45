package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip;

/**
 * A row of the last trip overview: the title of a rated aspect of driving and its rating (0 to 5).
 */
public class LastTripItem {

	private final int titleResId;
	/**
	 * Shown as "rating/5" by LastTripAdapter.
	 */
	private final int rating;

	public LastTripItem(int titleResId, int rating) {
		this.titleResId = titleResId;
		this.rating = rating;
	}

	public int getTitleResId() {
		return titleResId;
	}

	public int getRating() {
		return rating;
	}
}
