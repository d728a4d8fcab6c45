/*
 * Checks the efficiency screens against the data of the first logged-in vehicle. It covers the
 * tab's percentage and flower animation, the last-trip ratings and their link into a tutorial
 * chapter, the statistics page with and without the community average, the CO2 counter, and the
 * tutorial list and pager. logIn runs before each test; each test then builds an activity with
 * Robolectric and uses waitFor until data loaded in the background shows in the views. page and
 * the tutorial pager lookup find pager fragments by the tag that FragmentPagerAdapter gives them.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.hero.HeroTestSupport;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.StatisticsInfoActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.SubHeroCo2CounterActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.SubHeroStatisticsActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.LastTripItem;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.lasttrip.SubHeroLastTripOverviewActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.SubHeroTutorialDetailActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.SubHeroTutorialListActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials.TutorialContent;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.remote.communication.CommunicationManager;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

/** Efficiency tab, last trip, statistics with the community, CO2 counter and tutorials of the stand-in car. */
@RunWith(RobolectricTestRunner.class)
public class EfficiencyTest extends HeroTestSupport {

	/** The stand-in car's last trip: efficiency 0.82; consumption 0.79, extra consumers 0.60, mode 0.95, acceleration 0.77, anticipation 0.85. */
	private static final int[] LAST_TRIP_RATINGS = new int[]{4, 3, 5, 4, 4};

	/**
	 * Index 0 selects the first vehicle, so no switch of vehicles is needed.
	 */
	@Before
	public void logIn() throws Exception {
		logInWithVehicle(0);
	}

	@Test
	public void efficiencyTabShowsTheFlowerFieldOfTheLastTrip() throws Exception {
		// setCurrentItem with false moves the pager without animation, so it sits on the first tab
		// before the scroll calls below.
		HeroActivity hero = Robolectric.buildActivity(HeroActivity.class).setup().get();
		// a swipe from the status tab to the efficiency tab: the pager reports these scroll positions
		((ViewPager) hero.findViewById(ViewIds.pager)).setCurrentItem(0, false);
		hero.onPageScrolled(0, 0.5f, 240);
		hero.onPageScrolled(0, 0f, 0);
		// The views are fetched before the wait; the flower field's first child holds the
		// animation.
		final TextView percentage = (TextView) hero.findViewById(ViewIds.efficiencyPercantageView);
		final ImageView flowers = (ImageView) ((ViewGroup) hero.findViewById(ViewIds.flowerField)).getChildAt(0);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// frames 73..83 of the flower field: it grows up to the 82 % of the last trip
				return "82%".equals(percentage.getText().toString()) && flowers.getDrawable() instanceof AnimationDrawable
						&& ((AnimationDrawable) flowers.getDrawable()).getNumberOfFrames() == 11;
			}
		});

		// Robolectric records the started activity instead of launching it, so only its class name
		// is compared.
		hero.onOpenStatistics(null);
		assertEquals(SubHeroStatisticsActivity.class.getName(), shadowOf(hero).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lastTripListsTheScoresAndARowOpensItsTutorialChapter() throws Exception {
		// The list is filled once the last trip arrives; item 2 with rating 5 shows that the trip
		// data is there.
		final SubHeroLastTripOverviewActivity overview = Robolectric.buildActivity(SubHeroLastTripOverviewActivity.class).setup().get();
		final ListView list = (ListView) overview.findViewById(ViewIds.summaryList);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((LastTripItem) list.getAdapter().getItem(2)).getRating() == 5;
			}
		});
		// Rows are built by calling the adapter directly, not taken from the laid-out list. Each
		// shows its rating as n/5, for example 4/5 for row 0.
		for (int i = 0; i < LAST_TRIP_RATINGS.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(LAST_TRIP_RATINGS[i] + "/5", ((TextView) row.findViewById(ViewIds.value)).getText().toString());
		}
		assertEquals(overview.getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_LASTTRIP_BTN_ANTICIPATION),
				((TextView) list.getAdapter().getView(4, null, list).findViewById(ViewIds.itemtype)).getText().toString());

		// anticipation -> tutorial 4, opened at its chapter 4_2
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		// The click started the detail activity; its intent carries the chosen tutorial as a
		// Serializable extra.
		Intent tutorialIntent = shadowOf(overview).getNextStartedActivity();
		TutorialContent.Tutorial tutorial = (TutorialContent.Tutorial) tutorialIntent
				.getSerializableExtra(SubHeroTutorialDetailActivity.SELECTED_TUTORIAL);
		assertEquals("4", tutorial.getId());
		// Built from that intent, the detail pager opens on index 1, the tutorial's second
		// chapter.
		SubHeroTutorialDetailActivity detail = Robolectric.buildActivity(SubHeroTutorialDetailActivity.class, tutorialIntent).setup().get();
		assertEquals(1, ((ViewPager) detail.findViewById(ViewIds.tutorialpager)).getCurrentItem());
	}

	@Test
	public void statisticsShowTheCommunityOnlyWhenItIsChosen() throws Exception {
		// Removing the key leaves the community choice unset, so the activity asks on start.
		SharedPreferences settings = context.getSharedPreferences("mcvAppPrefs", 0);
		settings.edit().remove(SettingsActivity.COMMUNITY_ENABLED_KEY).commit();
		final SubHeroStatisticsActivity statistics = Robolectric.buildActivity(SubHeroStatisticsActivity.class).setup().get();

		// not chosen yet: the activity asks; "no"
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative answer must be stored: the default of true in getBoolean only turns into
		// false if false was written.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, settings.getBoolean(SettingsActivity.PREF_STATISTICS_COMMUNITY, true));

		// The pager creates its page fragment and that fragment's view only after layout, so the
		// wait covers both.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return page(statistics, 0) != null && page(statistics, 0).getView() != null;
			}
		});
		View page = page(statistics, 0).getView();
		// The first page is the consumption page. Its own average is 11.5 / 85.5 × 100 = 13.45,
		// which is shown rounded to one decimal, 13.5, after the Ø sign.
		assertEquals(statistics.getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_LABEL_I3),
				((TextView) page.findViewById(ViewIds.headingLbl)).getText().toString());
		// the car: 11.5 kWh over 85.5 km
		assertEquals("\u00D8 13.5", ((TextView) page.findViewById(ViewIds.myAvgValue)).getText().toString());
		// While the community is not chosen, its average is hidden.
		assertEquals(View.INVISIBLE, page.findViewById(ViewIds.comAvgValue).getVisibility());

		// switched on (as the settings do): the community average shows
		settings.edit().putBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, true).commit();
		// Nothing else is called between the commit and this check, so the page must follow the
		// preference change by itself.
		assertEquals(View.VISIBLE, page.findViewById(ViewIds.comAvgValue).getVisibility());
		assertTrue(((TextView) page.findViewById(ViewIds.comAvgValue)).getText().toString().startsWith("\u00D8 "));

		// The menu item with id Menu.FIRST starts StatisticsInfoActivity.
		shadowOf(statistics).clickMenuItem(android.view.Menu.FIRST);
		assertEquals(StatisticsInfoActivity.class.getName(), shadowOf(statistics).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void co2CounterShowsTheSavingOfAllTrips() throws Exception {
		// The label shows 0 until the all-trips data arrives, so the wait ends on the first other
		// text.
		final SubHeroCo2CounterActivity counter = Robolectric.buildActivity(SubHeroCo2CounterActivity.class).setup().get();
		final TextView co2 = (TextView) counter.findViewById(ViewIds.Co2CounterLbl);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !"0".equals(co2.getText().toString());
			}
		});
		// The expected text uses the same default-locale format with at most one fraction digit,
		// so the check holds in any test locale.
		NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
		format.setMaximumFractionDigits(1);
		double greenEnergy = CommunicationManager.getDataManager(counter).getAllTripsData().getSavedCO2greenEnergy();
		double all = CommunicationManager.getDataManager(counter).getAllTripsData().getSavedCO2();
		// The green-energy saving must be positive and below the total, so the two texts differ
		// and the switch can be seen.
		assertTrue(all > greenEnergy && greenEnergy > 0);
		assertEquals(format.format(greenEnergy), co2.getText().toString());
		// switchBtn changes the label from the green-energy saving to the total saving.
		counter.findViewById(ViewIds.switchBtn).performClick();
		assertEquals(format.format(all), co2.getText().toString());
	}

	@Test
	public void tutorialsAreListedAndPagedThrough() throws Exception {
		final SubHeroTutorialListActivity tutorials = Robolectric.buildActivity(SubHeroTutorialListActivity.class).setup().get();
		final ListView list = (ListView) tutorials.findViewById(ViewIds.tutoriallist);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Four tutorials are listed; position 3 picks the fourth, whose pager has three chapters.
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(null, 3, 3);

		SubHeroTutorialDetailActivity detail = Robolectric
				.buildActivity(SubHeroTutorialDetailActivity.class, shadowOf(tutorials).getNextStartedActivity()).setup().get();
		ViewPager pager = (ViewPager) detail.findViewById(ViewIds.tutorialpager);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		// Running the pending transactions adds the third chapter's fragment now, so the tag
		// lookup below finds it. This detail uses the platform fragment manager, unlike the
		// statistics pager.
		detail.getFragmentManager().executePendingTransactions();
		android.app.Fragment third = detail.getFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.tutorialpager + ":2");
		assertEquals("Tutorial 4 chapter 3", ((TextView) third.getView().findViewById(ViewIds.headertext)).getText().toString());
	}

	/**
	 * Returns the statistics page at the position, or null until the pager has created it.
	 */
	private static Fragment page(SubHeroStatisticsActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.pager + ":" + position);
	}
}
