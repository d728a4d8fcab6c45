/*
 * Stand-in for Mechanoid's Ops (obfuscated com.robotoworks.mechanoid.ops.s): executes operation Intents,
 * aborts them, and binds the listeners that hear about them on the main thread.
 */
package com.robotoworks.mechanoid.ops;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class s {

	public static final String EXTRA_REQUEST_ID = "com.robotoworks.mechanoid.op.extras.REQUEST_ID";
	public static final String EXTRA_IS_ABORTED = "com.robotoworks.mechanoid.op.extras.IS_ABORTED";

	private static final AtomicInteger nextRequestId = new AtomicInteger();
	private static final List<r> listeners = new CopyOnWriteArrayList<r>();
	private static final SparseIntArray abortReasons = new SparseIntArray();
	private static Handler mainHandler;

	private s() {
	}

	/** executes the operation Intent, returns its request id */
	public static int a(Intent intent) {
		final int requestId = nextRequestId.incrementAndGet();
		intent.putExtra(EXTRA_REQUEST_ID, requestId);
		synchronized (o.pending) {
			o.pending.put(requestId, intent);
		}
		final Intent request = intent;
		final Bundle extras = intent.getExtras();
		post(new Runnable() {
			@Override
			public void run() {
				for (r listener : listeners) {
					listener.a(requestId, request, extras);
				}
			}
		});
		OperationService.dispatch(intent);
		return requestId;
	}

	/** binds a listener */
	public static void a(r listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** unbinds a listener */
	public static void b(r listener) {
		listeners.remove(listener);
	}

	/** aborts the pending operation with the reason */
	public static void a(int requestId, int reasonCode) {
		synchronized (o.pending) {
			Intent intent = o.pending.get(requestId);
			if (intent == null) {
				return;
			}
			intent.putExtra(EXTRA_IS_ABORTED, true);
			abortReasons.put(requestId, reasonCode);
		}
	}

	/** called by the service when an operation is done (or skipped because aborted) */
	static void finished(final int requestId, final Intent intent, final OperationResult result) {
		final boolean aborted;
		final int reason;
		synchronized (o.pending) {
			o.pending.remove(requestId);
			aborted = intent.getBooleanExtra(EXTRA_IS_ABORTED, false);
			reason = abortReasons.get(requestId);
			abortReasons.delete(requestId);
		}
		if (result != null) {
			result.setRequest(intent);
		}
		post(new Runnable() {
			@Override
			public void run() {
				for (r listener : listeners) {
					if (aborted) {
						listener.b(requestId, intent, reason, result == null ? new Bundle() : result.b());
					} else {
						listener.a(requestId, result);
					}
				}
			}
		});
	}

	private static synchronized void post(Runnable runnable) {
		if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(runnable);
	}
}
