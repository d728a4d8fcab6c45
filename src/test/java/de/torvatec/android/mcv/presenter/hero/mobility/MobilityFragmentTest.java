/*
 * Opens the hero screen on the Mobility tab for the first vehicle. It waits until every one of the
 * eight range-spider slices has an image and MobilityManager reports the spider loaded, then
 * checks the comfort range headline and that a tap on the spider area starts McvMapActivity.
 */
package de.torvatec.android.mcv.presenter.hero.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.mcv.R;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.mobility.subhero.McvMapActivity;
import de.torvatec.android.remote.communication.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The Mobility tab of the hero screen: the vehicle's range and range spider; a tap opens the map. */
@RunWith(RobolectricTestRunner.class)
public class MobilityFragmentTest extends BackendTestSupport {

	/**
	 * The eight image views of the range spider; the wait below needs a drawable in each of them.
	 */
	private static final int[] SLICES = {R.id.range_spider_1, R.id.range_spider_2, R.id.range_spider_3, R.id.range_spider_4,
			R.id.range_spider_5, R.id.range_spider_6, R.id.range_spider_7, R.id.range_spider_8};

	@Test
	public void mobilityTabShowsTheRangeSpiderAndOpensTheMap() throws Exception {
		logInAndSelectFirstVehicle();
		// The extra with value 2 opens the hero pager on the Mobility tab.
		final Activity hero = Robolectric.buildActivity(HeroActivity.class,
				new Intent().putExtra("extras.pagerPosition", 2)).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (int slice : SLICES) {
					if (((ImageView) hero.findViewById(slice)).getDrawable() == null) {
						return false;
					}
				}
				return MobilityManager.getInstance().isRangeSpiderLoaded();
			}
		});
		// The expected headline is built from the same string resource with 118 and the kilometre
		// unit, so the check does not depend on the wording of any locale.
		assertEquals(hero.getString(R.string.SID_CE_BMWIREMOTE_MOBILITY_HEADLINE_RANGE, "118",
				hero.getString(R.string.SID_CE_BMWIREMOTE_UNIT_DISTANCE_KILOMETER)),
				((TextView) hero.findViewById(R.id.comfort_range)).getText().toString());

		hero.findViewById(R.id.abstractRangeSpiderClickArea).performClick();
		// A click that starts nothing leaves no intent, and assertNotNull fails plainly in that
		// case.
		Intent started = shadowOf(hero).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(McvMapActivity.class.getName(), started.getComponent().getClassName());
	}
}
