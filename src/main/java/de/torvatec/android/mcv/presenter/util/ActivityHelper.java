/*
 * Builds and drives a custom action bar view holding a single-line title and a hidden
 * indeterminate spinner. setupSubHeroActionBar installs it, and each of the setup aliases routes
 * there. setTitle finds the title through AppResources.ViewIds.title, and the progress helpers
 * find the spinner through PROGRESS_TAG. Setup must run first: title and progress calls do nothing
 * while no custom view is installed.
 */
package de.torvatec.android.mcv.presenter.util;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;

/**
 * The sub-hero action bar of the screens: a custom view with the title (ViewIds.title) and a small
 * progress indicator, home as up.
 */
public final class ActivityHelper {

	/** Tag of the progress indicator inside the custom view. */
	static final String PROGRESS_TAG = "actionbar_progress";

	private ActivityHelper() {
	}

	/** Installs the sub-hero action bar once; later calls keep the installed one (and its title). */
	public static void setupSubHeroActionBar(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		// Activities whose theme has no action bar get nothing here, and their later title and
		// progress calls do nothing as well.
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		View customView = actionBar.getCustomView();
		// The custom view is replaced only when it is absent or lacks the title view, so repeated
		// setup calls keep the current title text and spinner state.
		if (customView == null || customView.findViewById(AppResources.ViewIds.title) == null) {
			actionBar.setCustomView(createCustomView(activity));
		}
	}

	private static View createCustomView(Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		TextView title = new TextView(activity);
		title.setId(AppResources.ViewIds.title);
		title.setSingleLine(true);
		// The title is copied once from the activity when the view is built; later changes go
		// through setTitle.
		title.setText(activity.getTitle());
		layout.addView(title);

		ProgressBar progress = new ProgressBar(activity);
		progress.setIndeterminate(true);
		// The tag, not an id, is how setProgressVisible later locates the spinner.
		progress.setTag(PROGRESS_TAG);
		progress.setVisibility(View.GONE);
		// The spinner is square, with 24 passed through dpToPx for both sides and 8 through dpToPx
		// as the gap after the title.
		int size = ViewAnimations.dpToPx(activity, 24);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.leftMargin = ViewAnimations.dpToPx(activity, 8);
		layout.addView(progress, params);
		return layout;
	}

	public static void setUp(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	public static void setupActionBar(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	public static void initActionBar(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	public static void init(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	public static void initialize(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	/** Before super.onCreate of a screen opened with the sub-hero theme. */
	public static void applyStyle(Activity activity) {
		setupSubHeroActionBar(activity);
	}

	public static void setTitle(Activity activity, int resId) {
		setTitle(activity, activity.getString(resId));
	}

	/** Writes the title of the sub-hero action bar. */
	public static void setTitle(Activity activity, CharSequence title) {
		ActionBar actionBar = activity.getActionBar();
		// Does nothing if no custom view is installed yet or the installed one lacks the title
		// view.
		if (actionBar != null && actionBar.getCustomView() != null) {
			TextView titleView = (TextView) actionBar.getCustomView().findViewById(AppResources.ViewIds.title);
			if (titleView != null) {
				titleView.setText(title);
			}
		}
	}

	public static void startProgress(Activity activity) {
		setProgressVisible(activity, true);
	}

	public static void stopProgress(Activity activity) {
		setProgressVisible(activity, false);
	}

	/**
	 * showProgress, showLoading and the hide and dismiss variants are plain aliases of
	 * startProgress and stopProgress.
	 */
	public static void showProgress(Activity activity) {
		startProgress(activity);
	}

	public static void hideProgress(Activity activity) {
		stopProgress(activity);
	}

	public static void showLoading(Activity activity) {
		startProgress(activity);
	}

	public static void hideLoading(Activity activity) {
		stopProgress(activity);
	}

	public static void dismissProgress(Activity activity) {
		stopProgress(activity);
	}

	private static void setProgressVisible(Activity activity, boolean visible) {
		// A null activity, a missing action bar, a missing custom view or a missing spinner each
		// end in a silent no-op.
		ActionBar actionBar = activity != null ? activity.getActionBar() : null;
		if (actionBar == null || actionBar.getCustomView() == null) {
			return;
		}
		View progress = actionBar.getCustomView().findViewWithTag(PROGRESS_TAG);
		if (progress != null) {
			progress.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
