/*
 * Supplies two pager pages: position 0 is the route list and every other position is the
 * walk-route fragment. Each fragment is created on first request and then kept. Repeated getItem
 * calls for a page return the same instance.
 */
package de.torvatec.android.mcv.presenter.hero.mobility.subhero.intermodalRouting;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class RouteListAndMapPagerAdapter extends FragmentPagerAdapter {

    private IntermodalRoutesListFragment listFragment;
    private IntermodalRoutesWalkFragment walkFragment;

    public RouteListAndMapPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        if(position == 0){
            if(listFragment == null){
                listFragment = new IntermodalRoutesListFragment();
            }
            return listFragment;
        } else {
            if(walkFragment == null){
                walkFragment = new IntermodalRoutesWalkFragment();
            }
            return walkFragment;
        }
    }

    @Override
    public int getCount() {
        // Fixed at two, matching the two branches of getItem.
        return 2;
    }
}
