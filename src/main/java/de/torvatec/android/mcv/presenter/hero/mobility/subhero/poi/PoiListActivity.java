/*
 * Hosts tabs in a ViewPager through a TabsAdapter. The bookmarks tab is added only when the
 * selected vehicle is not restricted. The current tab's tag is saved under "tab" and selected
 * again when the activity is recreated.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.poi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseActivity;
import de.torvatec.android.mcv.presenter.util.AppSettings;

public class PoiListActivity extends McvBaseActivity {

    private TabsAdapter tabsAdapter;

    private TabHost tabHost;

    private ViewPager viewPager;


    @Override
    protected void onCreate(final Bundle savedInstancestate) {

        super.onCreate(savedInstancestate);
        setContentView(AppResources.layout.fragment_pager);

        tabHost = (TabHost)findViewById(android.R.id.tabhost);
        tabHost.setup();

        viewPager = (ViewPager)findViewById(AppResources.id.pager);

        tabsAdapter = new TabsAdapter(this, tabHost, viewPager);

        if (!AppSettings.isRestricted(getDataManager().getSelectedVehicle())) {
            Bundle arguments = new Bundle();
            tabsAdapter.addTab(tabHost.newTabSpec("bookmarks")
                    .setIndicator(getString(AppResources.string.SID_CE_BMWIREMOTE_MOBILITY_LOCALSEARCH_LAST_SEARCHED)), FragmentBookmarks.class, arguments);
        }

        // restore the selected tab
        if (savedInstancestate != null) {

            // The tag is restored only when the state was saved. If the bookmarks tab was not
            // added, no tab with that tag exists.
            tabHost.setCurrentTabByTag(savedInstancestate.getString("tab"));
        }
    }


    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        super.onSaveInstanceState(outState);
        // save selected tab
        outState.putString("tab", tabHost.getCurrentTabTag());
    }
}
