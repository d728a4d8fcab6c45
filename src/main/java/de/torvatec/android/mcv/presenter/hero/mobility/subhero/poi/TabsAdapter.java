/*
 * Keeps one TabInfo per tab, and the pager makes each page's fragment from it by class name when
 * it needs it. The TabHost only gets zero-size placeholder views. The two listener callbacks copy
 * the current index across in each direction, so the tab index and the page position must always
 * agree. addTab keeps that by adding to the list and to the TabHost together.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Joins a TabHost and a ViewPager: each tab shows one fragment page; choosing a tab turns the pager and swiping
 * the pager selects the tab.
 */
public class TabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * The index in this list is the tab index and the pager position.
     */
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();

    static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /** Tab content that stays empty: the pager shows the pages. */
    static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context context;

        DummyTabFactory(Context context) {
            this.context = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            // Zero minimum size keeps the placeholder from taking room under the tabs.
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
        this.tabHost = tabHost;
        this.viewPager = pager;
        // Registers itself as the tab listener, the pager adapter and the page listener. The pager
        // starts with a count of 0 until tabs are added.
        this.tabHost.setOnTabChangedListener(this);
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost.addTab needs the spec's content set first, so the placeholder factory is given
        // before the tab is added.
        tabSpec.setContent(new DummyTabFactory(context));
        tabs.add(new TabInfo(clss, args));
        tabHost.addTab(tabSpec);
        // Tells the pager the count has grown, so the new page can be shown.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        // Fragment.instantiate needs a public no-argument constructor on the class.
        // FragmentPagerAdapter calls this only for a position whose fragment is not already in the
        // manager.
        return Fragment.instantiate(context, info.clss.getName(), info.args);
    }

    @Override
    public void onTabChanged(String tabId) {
        // This does not bounce back and forth: setting the page calls onPageSelected, which sets
        // the same tab again, and TabHost ignores an index that is already current.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swiping to page 2 selects tab 2, which calls onTabChanged, and that finds the pager
        // already on 2.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
