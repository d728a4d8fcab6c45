/*
 * Shows an efficiency percentage as a flower animation. A run of numbered drawables ending at the
 * frame for the percentage is loaded and turned into forward and reverse frame animations.
 * setPercent starts a background loader only when the percentage changes; the loader loads the
 * frames and builds both animations, then fades in on the main thread. fadeIn and fadeOut each
 * start a 500 ms alpha animation after a 200 ms delay and post a runnable with the same delay.
 * That runnable plays the matching animation if it exists.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.torvatec.android.common.util.L;

import java.util.ArrayList;

public class FlowerFieldView extends FrameLayout
{

	final ImageView flowerView;
	private ArrayList<Drawable> frames;
	AnimationDrawable forwardAnimation;
	AnimationDrawable reverseAnimation;
	/**
	 * Integer.MIN_VALUE makes the first setPercent call always differ and load frames.
	 */
	int percent = Integer.MIN_VALUE;
	final Handler handler = new Handler();

	public FlowerFieldView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		flowerView = new ImageView(getContext());
		flowerView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		flowerView.setAlpha(0f);
		addView(flowerView);
	}

	public void setPercent(final int percent)
	{

		L.log("percent is " + percent);

		// If the percentage is unchanged, the existing animations are reused and only the fade-in
		// runs.
		if (percent != this.percent)
		{
			this.percent = percent;
			// The serial executor runs loaders one at a time in call order. Each loader reads
			// view.percent when it runs, so a queued loader uses the latest value.
			new FlowerFrameLoader(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);

		}
		else
		{
			fadeIn();
		}
	}

	/**
	 * The alpha fade and the frame animation start together after 200 ms, so the flowers grow
	 * while they appear.
	 */
	final void fadeIn()
	{
		final ObjectAnimator anim = ObjectAnimator.ofFloat(flowerView, "alpha", 1f).setDuration(500);
		anim.setStartDelay(200);
		anim.start();

		handler.postDelayed(new FadeInRunnable(this), 200);
	}

	public void fadeOut()
	{
		final ObjectAnimator anim = ObjectAnimator.ofFloat(flowerView, "alpha", 0f).setDuration(500);
		anim.setStartDelay(200);
		anim.start();

		handler.postDelayed(new FadeOutRunnable(this), 200);
	}

	/**
	 * Loads the flower frames for the given percentage. The frame range ends
	 * at the frame matching the percentage and starts up to ten frames before.
	 * 
	 * @param percent the efficiency percentage
	 */
	final void loadFrames(final int percent)
	{

		// Examples: 50 gives start 50 and frames 40 to 50. 5 gives first 0 and last 5 + 30/10 = 8.
		// 0 gives the single frame 0. 100 gives start 101, which is clamped to 91 to 100.
		int start = (int) (percent * 1.01f);
		int first = start - 10;
		int last = start;

		if (first < 0)
		{
			first = 0;
			if (last == 0)
			{
				last = 0;
			}
			else
			{
				// The integer division rounds down, so low percentages get a short range from
				// frame 0.
				last = 5 + 6 * last / 10;
			}
		}

		// Anything past frame 100 keeps the last eleven frames, 91 to 100.
		if (last >= 101)
		{
			first = 91;
			last = 100;
		}

		releaseFrames();

		// Load resources
		frames = new ArrayList<Drawable>();
		for (int i = first; i <= last; i++)
		{
			// Drawable names use index + 1, so frames 0 to 100 need drawables with suffixes 1 to
			// 101.
			final int imgId = getResources().getIdentifier("img_hero_efficiency_flower_" + (i + 1), "drawable", getContext().getPackageName());
			final Drawable img = getResources().getDrawable(imgId);
			frames.add(img);
		}
	}

	/**
	 * Prepares new animations from the pre-loaded frames.
	 */
	final void prepareAnimations()
	{
		// Runs on the loader's background thread; the old animations are dropped before new ones
		// are built.
		releaseAnimations();
		forwardAnimation = new AnimationDrawable();
		reverseAnimation = new AnimationDrawable();

		if (frames != null)
		{
			for (int i = 0; i < frames.size(); i++)
			{
				// Each frame lasts 40 ms, so 11 frames play in 440 ms.
				forwardAnimation.addFrame(frames.get(i), 40);
			}

			for (int i = frames.size() - 1; i >= 0; i--)
			{
				reverseAnimation.addFrame(frames.get(i), 40);
			}
		}
		// One-shot animations stop on their last frame: the full flower after fading in, or the
		// first frame after fading out.
		forwardAnimation.setOneShot(true);
		reverseAnimation.setOneShot(true);
	}

	private void releaseAnimations()
	{
		if (forwardAnimation != null)
		{
			forwardAnimation = null;
		}
		if (reverseAnimation != null)
		{
			reverseAnimation = null;
		}
		try
		{
			// Requests a garbage collection and pauses 100 ms; this runs on the loader thread, not
			// the main thread.
			System.gc();
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
			L.error(e.getMessage());
		}

	}

	private void releaseFrames()
	{
		if (frames != null)
		{
			for (final Drawable frame : frames)
			{
			}
			frames.clear();
			frames = null;
			try
			{
				System.gc();
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				L.error(e.getMessage());
			}
		}
	}

	/** Loads the frames for the current percentage off the main thread, then fades the flowers in. */
	static class FlowerFrameLoader extends AsyncTask<Void, Void, Void>
	{
		private final FlowerFieldView view;

		FlowerFrameLoader(final FlowerFieldView view)
		{
			this.view = view;
		}

		@Override
		protected Void doInBackground(final Void... params)
		{
			// Loading and building happen off the main thread; the fade starts only after both
			// finish.
			view.loadFrames(view.percent);
			view.prepareAnimations();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result)
		{
			// onPostExecute runs on the main thread, where the alpha animator and handler post are
			// started.
			view.fadeIn();
		}
	}

	/** Plays the frames forward (the flowers grow). */
	static class FadeInRunnable implements Runnable
	{
		private final FlowerFieldView view;

		FadeInRunnable(final FlowerFieldView view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			// Before the first loader finishes there is no animation, and nothing is played.
			if (view.forwardAnimation != null)
			{
				view.flowerView.setImageDrawable(view.forwardAnimation);
				view.forwardAnimation.start();
			}
		}
	}

	/** Plays the frames backwards (the flowers shrink). */
	static class FadeOutRunnable implements Runnable
	{
		private final FlowerFieldView view;

		FadeOutRunnable(final FlowerFieldView view)
		{
			this.view = view;
		}

		@Override
		public void run()
		{
			if (view.reverseAnimation != null)
			{
				view.flowerView.setImageDrawable(view.reverseAnimation);
				view.reverseAnimation.start();
			}
		}
	}
}
