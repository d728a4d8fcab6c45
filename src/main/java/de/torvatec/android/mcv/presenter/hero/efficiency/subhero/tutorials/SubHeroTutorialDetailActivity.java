/*
 * Shows one tutorial as swipeable pages. The tutorial object arrives as a serializable intent
 * extra, and its chapter list drives a TutorialPagerAdapter built with the currently selected
 * vehicle. A circle indicator tracks the current page, and the optional chapter extra picks the
 * starting page.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.ActivityHelper;
import de.torvatec.android.mcv.presenter.util.LocalizedStrings;
import de.torvatec.android.remote.model.dto.VehicleList;

/**
 * Shows the chapters of a selected tutorial as pages.
 */
public class SubHeroTutorialDetailActivity extends McvBaseActivity {
	private CirclePageIndicator mIndicatorCircle;
	/**
	 * Intent extra keys. SELECTED_TUTORIAL must carry a serializable TutorialContent.Tutorial,
	 * because onCreate casts it and uses it without a null check.
	 */
	public static final String SELECTED_TUTORIAL = "selected Tutorial";
	public static final String SELECTED_CHAPTER = "selected Chapter";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.subhero_efficency_tutorial_detailscreen);
		ViewPager pager = (ViewPager) this.findViewById(AppResources.ViewIds.tutorialpager);
		ActivityHelper.initActionBar(this);
		TutorialContent.Tutorial tutorial = (TutorialContent.Tutorial) getIntent().getSerializableExtra(SELECTED_TUTORIAL);
		String chapter = getIntent().getStringExtra(SELECTED_CHAPTER);

		ActivityHelper.setTitle(this, LocalizedStrings.formatString(this, "SID_CE_BMWIREMOTE_TUT%s_HEADLINE", tutorial.getId()));
		// Without a chapter extra, equalsIgnoreCase(null) is false for every chapter, so the pager
		// starts on page 0. If several ids match, the last match wins.
		int pagerPosition = 0;
		for (TutorialContent.Chapter element : tutorial.getChapter()) {
			if (element.getId().equalsIgnoreCase(chapter)) {
				pagerPosition = tutorial.getChapter().indexOf(element);
				L.debug("tutorials", "pagerPosition " + pagerPosition);
			}
		}
		VehicleList.Vehicle selectedVehicle = getDataManager().getSelectedVehicle();
		pager.setAdapter(new TutorialPagerAdapter(this, getFragmentManager(), tutorial, selectedVehicle));
		// The page is selected after setAdapter, because a pager with no adapter has no pages to
		// move to.
		pager.setCurrentItem(pagerPosition);
		mIndicatorCircle = (CirclePageIndicator) findViewById(AppResources.ViewIds.indicatorCircles);
		mIndicatorCircle.setViewPager(pager);
	}

}
