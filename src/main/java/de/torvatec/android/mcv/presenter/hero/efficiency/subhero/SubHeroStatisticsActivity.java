/*
 * Shows a swipeable pager of statistics pages built from the all-trips data. onCreate reads the
 * units and the vehicle type, asks for the community choice if it was never stored, requests the
 * data and starts the progress animation. onReceivedAllTripsData then builds the pages; on the
 * first call it creates the adapter, and on later calls it refreshes the existing fragments. The
 * units and i3 fields are set once in onCreate, and createPages uses them for every heading choice
 * and unit conversion.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.viewpagerindicator.CirclePageIndicator;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.efficiency.subhero.views.CommunityDialog;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;
import de.torvatec.android.mcv.presenter.settings.UnitsConstants;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.util.VehicleChecks;
import de.torvatec.android.remote.model.dto.AllTripsContainer;
import de.torvatec.android.remote.model.dto.VehicleList;

import java.util.ArrayList;
import java.util.List;

/**
 * The efficiency statistics: one page per value (consumption, electric distance of the last trip), each
 * comparing the car with the community when the community comparison is on.
 */
public class SubHeroStatisticsActivity extends McvBaseActivity {

	private static final int MENU_INFO = Menu.FIRST;
	/**
	 * Kilometres in one statute mile; both the distance and the energy conversions to imperial use
	 * it.
	 */
	private static final double KM_PER_MILE = 1.609344;

	private ViewPager pager;
	private StatisticsPagerAdapter adapter;
	private UnitsConstants.Units units;
	/**
	 * True for an i3 body type and also when no vehicle is selected, so a missing vehicle gets the
	 * i3 consumption heading.
	 */
	private boolean i3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.subhero_efficency_statistics);
		pager = (ViewPager) findViewById(ViewIds.pager);
		units = AppSettings.getUnits(getApplicationContext());
		VehicleList.Vehicle vehicle = getDataManager().getSelectedVehicle();
		i3 = vehicle == null || VehicleChecks.I3_BODY_TYPE.equals(vehicle.getBodyType());

		SharedPreferences settings = getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE);
		// The dialog appears only while the community key was never written; once the key exists,
		// even as false, the dialog is skipped.
		if (!settings.contains(SettingsActivity.COMMUNITY_ENABLED_KEY)) {
			new CommunityDialog(this, getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_COMMUNITY_NOTE))
					.show(getSupportFragmentManager(), "community");
		}

		// The answer arrives in onReceivedAllTripsData, which stops the animation started next
		// only for an answer that is not from the cache.
		getStatisticCommunication().requestAllTripsData();
		startProgressAnimation();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_INFO, Menu.NONE, StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_BARBTN_INFO)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_INFO) {
			startActivity(new Intent(this, StatisticsInfoActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onReceivedAllTripsData(AllTripsContainer.StatisticsDataAllTrips allTrips, boolean isDataFromCache) {
		// This check comes before the null check, so a non-cache null answer still stops the
		// animation, while a cached answer leaves it running.
		if (!isDataFromCache) {
			stopProgressAnimation();
		}
		if (allTrips == null) {
			return;
		}
		List<StatisticsPageData> pages = createPages(allTrips);
		// The first answer creates the adapter and binds the circle indicator; later answers only
		// push data into the existing fragments, so the page count stays what the first answer
		// made it.
		if (adapter == null) {
			adapter = new StatisticsPagerAdapter(getSupportFragmentManager(), pages);
			pager.setAdapter(adapter);
			((CirclePageIndicator) findViewById(ViewIds.indicatorCircles)).setViewPager(pager);
		} else {
			adapter.update(pages);
		}
	}

	/** The pages in the selected units: consumption (i3) or power consumption (i8), distance of the last trip. */
	private List<StatisticsPageData> createPages(AllTripsContainer.StatisticsDataAllTrips allTrips) {
		// Read on every build, so a changed community setting shows on the next answer; an absent
		// key counts as off.
		boolean community = getSharedPreferences("mcvAppPrefs", Context.MODE_PRIVATE).getBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, false);
		List<StatisticsPageData> pages = new ArrayList<StatisticsPageData>();

		String heading = getString(i3 ? StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_CONSUMPTION_LABEL_I3
				: StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_POWERCONSUMPTION_LABEL);
		// Min and max are passed as 0; both the car's and the community's values go through
		// toEnergyUnit, so they share one unit.
		StatisticsPageData consumption = new StatisticsPageData(heading, energyUnit(), 0, 0,
				toEnergyUnit(allTrips.getAverageConsumption()), toEnergyUnit(allTrips.getCommunityAverageConsumption()),
				community);
		// Only the consumption page gets bar labels, and they are not rotated.
		consumption.setBarLabels(true, false);
		pages.add(consumption);

		StatisticsPageData distance = new StatisticsPageData(
				getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_ELECTRICALDISTANCE_LASTTRIP_LABEL),
				AppSettings.getDistanceUnitLabel(this), 0, 0, toDistanceUnit(allTrips.getLastTripDistance()),
				toDistanceUnit(allTrips.getCommunityAverageTripDistance()), community);
		// The distance page shows the last trip as a bare number on a scale that is open at the
		// top.
		distance.setMyAveragePlain(true);
		distance.setMaxPlusSign(true);
		pages.add(distance);
		return pages;
	}

	private String energyUnit() {
		// Any units other than IMPERIAL and JAPAN fall back to kWh/100 km.
		if (units == UnitsConstants.Units.IMPERIAL) {
			return getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_MIKWH);
		} else if (units == UnitsConstants.Units.JAPAN) {
			return getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_KMKWH);
		}
		return getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_INFO_UNIT_KWH100KM);
	}

	/** kWh/100 km -> mi/kWh (imperial), km/kWh (Japan). */
	private double toEnergyUnit(double kwhPer100Km) {
		// Zero or negative values are returned unchanged, which also keeps the division below away
		// from zero; metric values need no conversion.
		if (kwhPer100Km <= 0 || (units != UnitsConstants.Units.IMPERIAL && units != UnitsConstants.Units.JAPAN)) {
			return kwhPer100Km;
		}
		// Example: 15 kWh/100 km gives 100 / 15 ≈ 6.67 km/kWh, and for imperial 6.67 / 1.609344 ≈
		// 4.14 mi/kWh.
		double kmPerKwh = 100.0 / kwhPer100Km;
		return units == UnitsConstants.Units.IMPERIAL ? kmPerKwh / KM_PER_MILE : kmPerKwh;
	}

	private double toDistanceUnit(double km) {
		// Example: 16.09344 km becomes 10 mi in imperial; any other units keep kilometres.
		return units == UnitsConstants.Units.IMPERIAL ? km / KM_PER_MILE : km;
	}

	/** One StatisticsPageFragment per page. */
	static class StatisticsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * Built once from the first page list; fragments are never added or removed afterwards.
		 */
		private final List<StatisticsPageFragment> fragments = new ArrayList<StatisticsPageFragment>();

		StatisticsPagerAdapter(FragmentManager fm, List<StatisticsPageData> pages) {
			super(fm);
			for (StatisticsPageData page : pages) {
				fragments.add(new StatisticsPageFragment(page));
			}
		}

		/** New values for the shown pages (the cached ones come first, then the server's). */
		void update(List<StatisticsPageData> pages) {
			// Pairs pages and fragments by index up to the shorter list, so extra pages are
			// dropped and extra fragments keep their old data.
			for (int i = 0; i < pages.size() && i < fragments.size(); i++) {
				fragments.get(i).setPageData(pages.get(i));
			}
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt fragment rather than creating a new one on each call.
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
