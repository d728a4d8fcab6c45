/*
 * Shows notifications in three swipeable pages, Warnings, Service and Tips, each tied to an action
 * bar tab whose custom view carries a counter. onCreate builds the pager, then setupTabs inflates
 * the tab views and hands each tab to the nested adapter, which creates a NotificationFragment per
 * position and tells it its index. Pager swipes and tab clicks drive each other through the
 * adapter's listeners. Each fragment reports its element count back through the
 * NotificationCountListener methods, which write it into the matching tab's counter. The selected
 * tab index is saved under "tab" and reselected after recreation.
 */
package de.torvatec.android.mcv.presenter.notification;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.hero.HeroActivity;
import de.torvatec.android.mcv.presenter.login.view.LoginViewPager;

import java.util.ArrayList;

/**
 * Activity for the notification screen, containing the list of all notifications
 */
public class NotificationActivity extends McvBaseActivity implements
		NotificationCountListener {

	/**
	 * Shared with TabAdapter: the adapter's constructor assigns this field and the tab listener
	 * moves it.
	 */
	private LoginViewPager pager;
	/**
	 * Counter views taken from each tab's inflated layout in setupTabs; the count setters write
	 * into them, so they must be set before any fragment creates its view.
	 */
	private TextView warningsCounter;
	private TextView serviceCounter;
	private TextView tipsCounter;
	/**
	 * Holds only the first page's fragment, assigned when the adapter instantiates position 0.
	 */
	private NotificationFragment fragment;

	/**
	 * Nested Adapter that gets notified on tab changes and takes care of switching tabs
	 */
	private class TabAdapter extends FragmentPagerAdapter implements
			ActionBar.TabListener, ViewPager.OnPageChangeListener {

		/**
		 * Pairs the fragment class with its arguments; the same object is stored as the tab's tag
		 * and in tabInfos at the tab's position.
		 */
		final class TabInfo {
			private final Class<?> clazz;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				this.clazz = _class;
				this.args = _args;
			}
		}

		private final Context context;
		private final ActionBar actionBar;
		private final ArrayList<TabInfo> tabInfos = new ArrayList<TabInfo>();

		/**
		 * Adds a tab to this tab adapter so that it can be positioned and clicked
		 */
		public void addTab(ActionBar.Tab tab, Class<?> clazz, Bundle args) {
			TabInfo info = new TabInfo(clazz, args);
			tab.setTag(info);
			tab.setTabListener(this);
			tabInfos.add(info);
			actionBar.addTab(tab);

			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The count is fixed at three, so getItem relies on all three tabs having been added
			// before the pager asks for pages.
			return 3;
		}

		@Override
		public Fragment getItem(int pos) {
			// Positions follow the order of addTab calls, so position 0 is the Warnings tab.
			TabInfo info = tabInfos.get(pos);
			NotificationFragment fragment = (NotificationFragment) Fragment
					.instantiate(context, info.clazz.getName(), info.args);

			// each page gets the index of its own tab
			switch (pos) {
			case 0:
				NotificationActivity.this.fragment = fragment;
				NotificationActivity.this.fragment.setTabIndex(pos);
				break;
			case 1:
				fragment.setTabIndex(pos);
				break;
			case 2:
				fragment.setTabIndex(pos);
				break;
			}

			return fragment;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping selects the matching tab, whose onTabSelected then asks the pager for the
			// position it is already on, keeping tabs and pages in step.
			actionBar.setSelectedNavigationItem(position);
		}

		@Override
		public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
			pager.setCurrentItem(tab.getPosition(), true);
		}

		@Override
		public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

		}

		public TabAdapter(Activity _activity, LoginViewPager _pager) {
			super(_activity.getFragmentManager());
			this.context = _activity;
			this.actionBar = _activity.getActionBar();

			// Writes the outer activity's pager field and registers this adapter as both its data
			// source and page listener.
			pager = _pager;
			pager.setAdapter(this);
			pager.setOnPageChangeListener(this);
		}
	}

	private TabAdapter tabAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		pager = new LoginViewPager(this);
		// The id gives the pager's page fragments a stable container, which FragmentPagerAdapter
		// uses to find existing fragments again.
		pager.setId(AppResources.ViewIds.pager);
		pager.setEnabled(true);
		setContentView(pager);

		// setupTabs needs the pager from the lines above, because the adapter attaches itself to
		// it.
		ActionBar ab = setupTabs();
		ab.setDisplayHomeAsUpEnabled(true);

		if (savedInstanceState != null) {
			// Missing key falls back to the first tab; the value comes from onSaveInstanceState.
			int index = savedInstanceState.getInt("tab", 0);
			ab.setSelectedNavigationItem(index);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sets up the tabs with different names and the respective click listeners
	 */
	private ActionBar setupTabs() {
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Clears only the title flag, so the title is hidden while other display options stay as
		// they were.
		actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);

		ActionBar.Tab warningsTab = actionBar.newTab();
		ActionBar.Tab serviceTab = actionBar.newTab();
		ActionBar.Tab tipsTab = actionBar.newTab();

		// Each tab inflates its own copy of the tab layout so the three labels and counters are
		// separate views.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View warningsTabLayout = inflater.inflate(AppResources.LayoutIds.tab_view, null);
		TextView warningsTabText = (TextView) warningsTabLayout
				.findViewById(AppResources.ViewIds.tablabel);
		warningsTabText.setText("Warnings");
		warningsCounter = (TextView) warningsTabLayout
				.findViewById(AppResources.ViewIds.tab_counter);

		View serviceTabLayout = inflater.inflate(AppResources.LayoutIds.tab_view, null);
		TextView serviceTabText = (TextView) serviceTabLayout
				.findViewById(AppResources.ViewIds.tablabel);
		serviceTabText.setText("Service");
		serviceCounter = (TextView) serviceTabLayout.findViewById(AppResources.ViewIds.tab_counter);

		View tipsTabLayout = inflater.inflate(AppResources.LayoutIds.tab_view, null);
		TextView tipsTabText = (TextView) tipsTabLayout.findViewById(AppResources.ViewIds.tablabel);
		tipsTabText.setText("Tips");
		tipsCounter = (TextView) tipsTabLayout.findViewById(AppResources.ViewIds.tab_counter);

		warningsTab.setCustomView(warningsTabLayout);
		serviceTab.setCustomView(serviceTabLayout);
		tipsTab.setCustomView(tipsTabLayout);

		// Tabs are added after their custom views are set; the order here fixes positions 0, 1 and
		// 2, which the fragments map to warnings, service and tips.
		tabAdapter = new TabAdapter(this, pager);
		tabAdapter.addTab(warningsTab, NotificationFragment.class, null);
		tabAdapter.addTab(serviceTab, NotificationFragment.class, null);
		tabAdapter.addTab(tipsTab, NotificationFragment.class, null);
		return actionBar;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(AppResources.MenuRes.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			Intent intent = new Intent(this, HeroActivity.class);
			// If a HeroActivity already exists in the task, the activities above it are cleared
			// and it is brought forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// remember the selected tab
		outState.putInt("tab", getActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void setWarningsCount(int count) {
		// Concatenating with an empty string turns the count into its text, for example 5 becomes
		// "5".
		warningsCounter.setText("" + count);
	}

	@Override
	public void setServiceCount(int count) {
		serviceCounter.setText("" + count);
	}

	@Override
	public void setTipsCount(int count) {
		tipsCounter.setText("" + count);
	}

}
