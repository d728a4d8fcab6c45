package de.torvatec.android.mcv.presenter.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * Small view animations shared by the screens: scale/alpha, vertical moves, fades, pulses and the
 * dimmed look of disabled controls.
 */
public final class ViewAnimations {

	/** Alpha of a disabled control. */
	static final float DISABLED_ALPHA = 0.5f;

	private ViewAnimations() {
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to whole pixels. Example: 8 dp at density 2.0 gives 16 px; 3 dp at density 1.5
		// gives 4.5, rounded to 5.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}

	/** Animates the view to the given scale and alpha. */
	public static void animate(View view, float scaleX, float scaleY, float alpha, int durationMs) {
		animate(view, scaleX, scaleY, alpha, durationMs, 0);
	}

	/** Animates the view to the given scale and alpha after a delay. */
	public static void animate(View view, float scaleX, float scaleY, float alpha, int durationMs, int startDelayMs) {
		// The view reuses one ViewPropertyAnimator, so a running or still-delayed animation is
		// cancelled first and the new values replace it.
		view.animate().cancel();
		// The start delay is always set, because the animator keeps a delay from an earlier call;
		// 0 clears it.
		view.animate().scaleX(scaleX).scaleY(scaleY).alpha(alpha).setDuration(durationMs).setStartDelay(startDelayMs)
				.start();
	}

	public static void animateView(View view, float scaleX, float scaleY, float alpha, int durationMs, int startDelayMs) {
		animate(view, scaleX, scaleY, alpha, durationMs, startDelayMs);
	}

	public static void animateView(Activity activity, View view, float fromY, float toY, int durationMs, boolean valuesInDp) {
		animateY(activity, view, fromY, toY, durationMs, valuesInDp);
	}

	/**
	 * Moves the view vertically (its y position) from one value to another.
	 *
	 * @param valuesInDp true: from and to are dp, false: pixels
	 */
	public static void animateY(Activity activity, View view, float from, float to, int durationMs, boolean valuesInDp) {
		// Dp values are rounded to whole pixels before animating; pixel values are used as given.
		float fromPx = valuesInDp ? dpToPx(activity, from) : from;
		float toPx = valuesInDp ? dpToPx(activity, to) : to;
		// "y" is the view's absolute position in its parent (left plus translationY), not an
		// offset.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "y", fromPx, toPx);
		animator.setDuration(durationMs);
		animator.start();
	}

	public static void disableViews(View... views) {
		setEnabled(false, views);
	}

	public static void enableViews(View... views) {
		setEnabled(true, views);
	}

	public static void disable(ImageView... views) {
		setEnabled(false, views);
	}

	public static void enable(ImageView... views) {
		setEnabled(true, views);
	}

	public static void disableButtons(ImageButton... buttons) {
		setEnabled(false, buttons);
	}

	public static void enableButtons(ImageButton... buttons) {
		setEnabled(true, buttons);
	}

	private static void setEnabled(boolean enabled, View... views) {
		// Null entries are skipped. A disabled view is also dimmed to DISABLED_ALPHA, and an
		// enabled one gets full alpha back.
		for (View view : views) {
			if (view == null) {
				continue;
			}
			view.setEnabled(enabled);
			view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
		}
	}

	public static void fadeIn(View... views) {
		for (final View view : views) {
			// The view is made visible first, since fadeOut leaves it GONE. The fade starts from
			// the current alpha, so a half-faded view continues from there. Entries must not be
			// null.
			view.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 1f).setDuration(300).start();
		}
	}

	public static void fadeOut(View... views) {
		for (final View view : views) {
			// Runs for 300 ms from the current alpha to 0.
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f).setDuration(300);
			animator.addListener(new HideOnEndListener(view));
			animator.start();
		}
	}

	/** Starts a pulse (alpha up and down) on the views, e.g. for outdated data. */
	public static void startAnimation(View... views) {
		for (View view : views) {
			// A view animation from 1 to 0.3 in 800 ms and back, so one cycle is 1.6 s. It repeats
			// until stopAnimation and does not change getAlpha.
			Animation pulse = new AlphaAnimation(1f, 0.3f);
			pulse.setDuration(800);
			pulse.setRepeatMode(Animation.REVERSE);
			pulse.setRepeatCount(Animation.INFINITE);
			view.startAnimation(pulse);
		}
	}

	public static void stopAnimation(View... views) {
		for (View view : views) {
			view.clearAnimation();
		}
	}

	/** Fades the first view out and the second one in. */
	public static void switchView(View hide, View show) {
		// Both fades run at the same time, 300 ms each.
		fadeOut(hide);
		fadeIn(show);
	}

	public static void switchViews(View hide, View show) {
		switchView(hide, show);
	}

	/** A short bounce that confirms a successful action. */
	public static void animateSuccess(View view) {
		AnimatorSet set = new AnimatorSet();
		// Both axes go to 1.15 and back to 1 over 400 ms, with the peak at about 200 ms.
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f),
				ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f));
		set.setDuration(400);
		set.start();
	}

	/** Hides a faded-out view. */
	static final class HideOnEndListener extends AnimatorListenerAdapter {

		private final View view;

		HideOnEndListener(View view) {
			this.view = view;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The view is hidden only if still fully transparent, so a view faded in again before
			// this end stays shown.
			if (view.getAlpha() == 0f) {
				view.setVisibility(View.GONE);
			}
		}
	}
}
