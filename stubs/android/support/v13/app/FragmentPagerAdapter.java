/*
 * Stand-in for android.support.v13.app.FragmentPagerAdapter (support-v13, which no Maven registry
 * serves): a PagerAdapter that shows one android.app.Fragment per page. Pages that leave the pager
 * are detached, not destroyed, and found again by their tag when they come back.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;

	private FragmentTransaction currentTransaction = null;

	private Fragment currentPrimaryItem = null;

	public FragmentPagerAdapter(FragmentManager fm) {
		this.fragmentManager = fm;
	}

	/** The fragment shown on the given page. */
	public abstract Fragment getItem(int position);

	/** A stable id of the page; the position unless the subclass knows better. */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		String name = makeFragmentName(container.getId(), getItemId(position));
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			currentTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			currentTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != currentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (currentTransaction == null) {
			currentTransaction = fragmentManager.beginTransaction();
		}
		currentTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != currentPrimaryItem) {
			if (currentPrimaryItem != null) {
				currentPrimaryItem.setMenuVisibility(false);
				currentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			currentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			currentTransaction.commitAllowingStateLoss();
			currentTransaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private static String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}
