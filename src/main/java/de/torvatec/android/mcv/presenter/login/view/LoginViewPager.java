package de.torvatec.android.mcv.presenter.login.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * ViewPager whose pages change only from code (login steps); swiping works only while it is
 * enabled with setEnabled(true).
 */
public class LoginViewPager extends ViewPager {

	/**
	 * Off until setEnabled(true), so by default pages change only through setCurrentItem.
	 */
	private boolean swipeEnabled = false;

	public LoginViewPager(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		swipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled, touches are neither intercepted nor consumed, so the page's own views
		// still get them.
		return swipeEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeEnabled && super.onTouchEvent(event);
	}
}
