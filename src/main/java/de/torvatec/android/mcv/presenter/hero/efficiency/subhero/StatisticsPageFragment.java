/*
 * Draws one statistics page: a bar with min and max labels, a pointer for the user's average and,
 * optionally, one for the community average, each placed by where its value falls between min and
 * max. setPageData copies a StatisticsPageData into fields and calls refresh, which can run before
 * a view exists because each step checks rootView. The community part follows a shared preference,
 * read in onStart and after each change while started. State outlives the view through a Bundle:
 * onStop fills savedState when no system save happened, and onCreateView restores from the system
 * bundle or from that fallback.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources.LayoutIds;
import de.torvatec.android.mcv.AppResources.StringIds;
import de.torvatec.android.mcv.AppResources.ViewIds;
import de.torvatec.android.mcv.presenter.util.AppSettings;
import de.torvatec.android.mcv.presenter.settings.SettingsActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Recreation through the empty constructor leaves pageData null until onCreateView restores it
 * from a bundle.
 */
@SuppressLint("ValidFragment")
public class StatisticsPageFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private View rootView = null;

	private double minValue = 0;
	private double maxValue = 0;
	private double communityAverage = 0.0;
	private double myAverage = 0.0;

	private String heading = "";
	private StatisticsPageData pageData;
	private boolean communityEnabled = false;
	private String myLabel;
	/**
	 * Shows the user's value through the MAX format string and shifts its label 20 dp to the left.
	 */
	private boolean myAverageShowsMax = false;
	/**
	 * Shows the user's value as a bare number with no prefix.
	 */
	private boolean myAveragePlain = false;
	private boolean maxHasPlusSign = false;
	private boolean barLabelsVisible = false;
	private boolean barLabelsRotated = false;
	/**
	 * Last non-zero pointer margins, reused when a computed margin comes out 0 and saved across
	 * recreation.
	 */
	private int myPointerMargin = 0;
	private int communityPointerMargin = 0;

	private Bundle savedState;
	/**
	 * True after onSaveInstanceState and reset in onCreateView; onStop writes its own fallback
	 * bundle only while it is false.
	 */
	private boolean stateSaved;

	public StatisticsPageFragment() {
	}

	public StatisticsPageFragment(StatisticsPageData pageData) {
		setPageData(pageData);
		savedState = null;
		stateSaved = false;
	}

	public void setPageData(StatisticsPageData pageData) {
		this.pageData = pageData;
		// minValue and maxValue start from the page data but are later changed by adjustScale and
		// updateValueLabels.
		heading = pageData.getHeading();
		myLabel = pageData.getMyLabel();
		minValue = pageData.getMinValue();
		maxValue = pageData.getMaxValue();
		communityAverage = pageData.getCommunityAverage();
		myAverage = pageData.getMyAverage();
		communityEnabled = pageData.isCommunityEnabled();
		myAverageShowsMax = pageData.isMyAverageMax();
		myAveragePlain = pageData.isMyAveragePlain();
		maxHasPlusSign = pageData.hasMaxPlusSign();
		barLabelsVisible = pageData.isBarLabelsVisible();
		barLabelsRotated = pageData.isBarLabelsRotated();
		refresh();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.subhero_efficency_statistics_page_fragment, container, false);

		// The bundle built in onStop is used only when the system passes none.
		if ((savedInstanceState == null) && (savedState != null)) {
			savedInstanceState = savedState;
		}
		if (savedInstanceState != null) {
			pageData = savedInstanceState.getParcelable("SAVED_DATA");
			if (pageData != null) {
				setPageData(pageData);
			}
			myPointerMargin = savedInstanceState.getInt("MY_AVG_LEFT_MARGIN");
			communityPointerMargin = savedInstanceState.getInt("COM_AVG_LEFT_MARGIN");
		}
		stateSaved = false;

		((TextView) rootView.findViewById(ViewIds.headingLbl)).setText(heading);
		((TextView) rootView.findViewById(ViewIds.MyLifeTimeLbl)).setText(getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_DETAILS_MY, myLabel).toUpperCase());
		((TextView) rootView.findViewById(ViewIds.CommunityLbl)).setText(getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATS_DISTANCE_LABEL_COMMUNITY).toUpperCase());
		// The finally block runs refresh after the view is set up, just before it is returned; an
		// unmeasured bar gives width 0, so the pointers fall back to the stored margins.
		try {
			return rootView;
		}
		finally {
			refresh();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		SharedPreferences prefs = getActivity().getSharedPreferences("mcvAppPrefs", Activity.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// If the community key has never been stored, communityEnabled keeps the value from the
		// page data.
		if (prefs.contains(SettingsActivity.COMMUNITY_ENABLED_KEY)) {
			onSharedPreferenceChanged(prefs, SettingsActivity.COMMUNITY_ENABLED_KEY);
		}
		AppSettings.log("onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		// Saves a fallback bundle when the fragment stops without a system save, so a later
		// onCreateView can restore it.
		if (!stateSaved && (pageData != null)) {
			savedState = new Bundle();
			onSaveInstanceState(savedState);
		}
		SharedPreferences prefs = getActivity().getSharedPreferences("mcvAppPrefs", Activity.MODE_PRIVATE);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		AppSettings.log("onStop");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("SAVED_DATA", pageData);
		outState.putInt("MY_AVG_LEFT_MARGIN", myPointerMargin);
		outState.putInt("COM_AVG_LEFT_MARGIN", communityPointerMargin);
		stateSaved = true;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Any changed key re-reads only the community flag, which defaults to false when absent.
		communityEnabled = getActivity().getSharedPreferences("mcvAppPrefs", Activity.MODE_PRIVATE).getBoolean(SettingsActivity.COMMUNITY_ENABLED_KEY, false);
		refresh();
	}

	/**
	 * updateValueLabels runs first because it adjusts minValue and maxValue, which updateBars uses
	 * for the pointer positions.
	 */
	public void refresh() {
		updateValueLabels();
		updateBars();
		updateCommunityVisibility();
		updateBarLabels();
	}

	private void updateCommunityVisibility() {
		if (communityEnabled) {
			showCommunity();
		}
		else {
			hideCommunity();
		}
	}

	private void showCommunity() {
		if (rootView != null) {
			rootView.findViewById(ViewIds.imageCommunityIcon).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds.CommunityLbl).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds.communityAvgPointer).setVisibility(View.VISIBLE);
			rootView.findViewById(ViewIds.comAvgValue).setVisibility(View.VISIBLE);
		}
	}

	private void hideCommunity() {
		if (rootView != null) {
			rootView.findViewById(ViewIds.imageCommunityIcon).setVisibility(View.INVISIBLE);
			rootView.findViewById(ViewIds.CommunityLbl).setVisibility(View.INVISIBLE);
			rootView.findViewById(ViewIds.communityAvgPointer).setVisibility(View.INVISIBLE);
			rootView.findViewById(ViewIds.comAvgValue).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Without community data the scale runs from 0 to twice the user's average, putting its
	 * pointer mid-bar; e.g. an average of 15 gives 0 to 30. An average of 0 leaves maxValue as it
	 * was.
	 */
	private void adjustScale() {
		if (!communityEnabled) {
			minValue = 0;
			if (myAverage != 0) {
				maxValue = 2 * myAverage;
			}
		}
	}

	private void updateValueLabels() {
		adjustScale();

		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		f.setMaximumFractionDigits(1);

		// Keeps maxValue above both averages with 20% headroom; e.g. averages 30 and 50 with
		// maxValue 40 give 60.
		double max = Math.max(myAverage, communityAverage);
		if (maxValue <= max) {
			maxValue = (1.2d * max);
		}
		if (rootView != null) {
			if (minValue <= 0) {
				f.setMaximumFractionDigits(0);
				((TextView) rootView.findViewById(ViewIds.minValue)).setText(f.format(minValue));
			}
			else {
				((TextView) rootView.findViewById(ViewIds.minValue)).setText(f.format(minValue));
			}
			// Values of 100 or more lose their decimals and may get "+", e.g. 120.4 shown as
			// "120+".
			if (maxValue >= 100) {
				f.setMaximumFractionDigits(0);
				String s = "";
				if (maxHasPlusSign) {
					s = "+";
				}
				((TextView) rootView.findViewById(ViewIds.maxValue)).setText(f.format(maxValue) + s);
			}
			else {
				((TextView) rootView.findViewById(ViewIds.maxValue)).setText(f.format(maxValue));
			}
		}
	}

	private String formatValue(double value) {
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		f.setMaximumFractionDigits(1);
		String s = "";
		// One decimal below 100 and none from 100 up, with locale separators; e.g. 12.34 gives
		// "12.3" and 123.4 gives "123".
		if (value >= 100) {
			f.setMaximumFractionDigits(0);
			s = f.format(value);
		}
		else {
			s = f.format(value);
		}
		return s;
	}

	private String formatAverage(double value, boolean isMax) {
		DecimalFormat f = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		f.setMaximumFractionDigits(0);

		String s = formatValue(value);

		String maxText = getString(StringIds.SID_CE_BMWIREMOTE_EFFICIENCY_STATISTICS_DETAILS_MAX);
		return isMax ? String.format(maxText, s) : "\u00D8 " + s;
	}

	private void updateBars() {
		if (rootView != null) {
			TextView myAvgValue = (TextView) rootView.findViewById(ViewIds.myAvgValue);
			TextView comAvgValue = (TextView) rootView.findViewById(ViewIds.comAvgValue);
			View fullStatBar = rootView.findViewById(ViewIds.fullStatBar);
			View myAvgPointer = rootView.findViewById(ViewIds.myAvgPointer);
			View communityAvgPointer = rootView.findViewById(ViewIds.communityAvgPointer);

			if (myAveragePlain) {
				myAvgValue.setText(formatValue(myAverage));
			}
			else {
				myAvgValue.setText(formatAverage(myAverage, myAverageShowsMax));
			}

			// Margin = (average - min) / (max - min) × bar width; e.g. average 15, range 0 to 30
			// and a 600 px bar give 300 px.
			int pointerMargin = (int) ((myAverage - minValue) / (maxValue - minValue) * fullStatBar.getMeasuredWidth());
			// A result of 0, from an unmeasured bar or an average at the minimum, keeps the last
			// stored margin.
			if (pointerMargin != 0) {
				myPointerMargin = pointerMargin;
			}
			else if (myPointerMargin != 0) {
				pointerMargin = myPointerMargin;
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myAvgPointer.getLayoutParams();
			lp.leftMargin = pointerMargin;

			myAvgPointer.setLayoutParams(lp);

			if (myAverageShowsMax) {
				lp = (RelativeLayout.LayoutParams) myAvgValue.getLayoutParams();
				lp.leftMargin = -1 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
				myAvgValue.setLayoutParams(lp);
			}

			if (communityEnabled) {
				pointerMargin = (int) ((communityAverage - minValue) / (maxValue - minValue) * fullStatBar.getMeasuredWidth());
				if (pointerMargin != 0) {
					communityPointerMargin = pointerMargin;
				}
				else if (communityPointerMargin != 0) {
					pointerMargin = communityPointerMargin;
				}
				lp = (RelativeLayout.LayoutParams) communityAvgPointer.getLayoutParams();
				// The community pointer is centred on its position by subtracting half its width,
				// whereas the user's pointer has its left edge at its position.
				lp.leftMargin = pointerMargin - communityAvgPointer.getMeasuredWidth() / 2;
				communityAvgPointer.setLayoutParams(lp);
				comAvgValue.setText(formatAverage(communityAverage, false));
			}
		}
	}

	private void updateBarLabels() {
		if (rootView != null) {
			if (barLabelsVisible) {
				rootView.findViewById(ViewIds.barLeftLbl).setVisibility(View.VISIBLE);
				rootView.findViewById(ViewIds.barRightLbl).setVisibility(View.VISIBLE);

				if (barLabelsRotated) {
					// Both bar labels are turned upside down when the page data asks for rotated
					// labels.
					rootView.findViewById(ViewIds.barLeftLbl).setRotation(180);
					rootView.findViewById(ViewIds.barRightLbl).setRotation(180);
				}
			}
			else {
				rootView.findViewById(ViewIds.barLeftLbl).setVisibility(View.INVISIBLE);
				rootView.findViewById(ViewIds.barRightLbl).setVisibility(View.INVISIBLE);
			}
		}
	}
}
