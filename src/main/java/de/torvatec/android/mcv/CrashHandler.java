package de.torvatec.android.mcv;

import android.content.Context;

import de.torvatec.android.common.util.L;

/**
 * Uncaught exception handler of the app: logs the crash, then hands it on to the wrapped default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Context context;
	private final Thread.UncaughtExceptionHandler wrapped;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler wrapped) {
		this.context = context;
		this.wrapped = wrapped;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logging comes first, because the wrapped handler may end the process and anything after
		// it might not run.
		L.error("Uncaught exception in " + thread.getName() + " of " + context.getPackageName());
		L.error(ex);
		// With no wrapped handler, the crash is only logged.
		if (wrapped != null) {
			wrapped.uncaughtException(thread, ex);
		}
	}
}
