package de.torvatec.android.mcv.presenter.hero.efficiency;

/**
 * The efficiency tab as the hero screen drives it: its drawer was opened (show the last trip) or closed.
 */
public interface EfficiencyPresenter {

	/** The efficiency drawer is shown: show the last trip's efficiency. */
	void onExpandRequested();

	/** The efficiency drawer is hidden: fade the last trip's display out. */
	void onCollapseRequested();
}
