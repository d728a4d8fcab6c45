package de.torvatec.android.mcv.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Calls {@link #tick()} every period on a worker thread until {@link #stop()}. Starting a running
 * timer starts it anew.
 */
public abstract class TickTimer {

	private final long periodMs;

	private Timer timer;

	/**
	 * @param periodSeconds time between two ticks
	 */
	public TickTimer(int periodSeconds) {
		// Long multiplication keeps large periods from overflowing int. A period of 0 or less
		// makes scheduleAtFixedRate throw.
		this.periodMs = periodSeconds * 1000L;
	}

	protected abstract void tick();

	/**
	 * @param tickImmediately true: first tick now, false: first tick after one period
	 */
	public synchronized void start(boolean tickImmediately) {
		stop();
		// A daemon thread named after the subclass. stop() runs first, so at most one timer
		// exists.
		timer = new Timer(getClass().getSimpleName(), true);
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				tick();
			}
		}, tickImmediately ? 0 : periodMs, periodMs);
	}

	public synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
