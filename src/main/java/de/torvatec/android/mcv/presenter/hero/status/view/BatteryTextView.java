package de.torvatec.android.mcv.presenter.hero.status.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of the battery's state of charge in percent; a new value counts up or down to it
 * (same timing as the {@link OvalBatteryView} next to it). -1 means unknown and shows "--".
 */
public class BatteryTextView extends TextView {

	private static final int DURATION = 1000;
	private static final int START_OFFSET = 300;

	/**
	 * ObjectAnimator sets this through setCurrentPercentage by the name "currentPercentage";
	 * renaming either breaks the counting.
	 */
	private int currentPercentage;
	private ObjectAnimator animator;

	public BatteryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("--");
	}

	public void setPercentage(int percentage) {
		// A new value starts counting from wherever the cancelled animation stopped.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		if (percentage < 0) {
			// After an unknown value the next one counts up from 0.
			currentPercentage = 0;
			setText("--");
			return;
		}
		// For example, 40 to 75 counts through the values between in 1000 ms, after 300 ms of
		// delay.
		animator = ObjectAnimator.ofInt(this, "currentPercentage", currentPercentage, percentage);
		animator.setDuration(DURATION);
		animator.setStartDelay(START_OFFSET);
		animator.start();
	}

	public void setCurrentPercentage(int percentage) {
		currentPercentage = percentage;
		setText(percentage + "%");
	}
}
