/*
 * Stand-in for Mechanoid's OperationService: runs operation Intents with the service's processor on one
 * background thread per service class, in this process, and reports the results through Ops (ops.s).
 */
package com.robotoworks.mechanoid.ops;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.robotoworks.mechanoid.Mechanoid;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class OperationService extends Service {

	private static final Map<String, k> processors = new HashMap<String, k>();
	private static final Map<String, ExecutorService> workers = new HashMap<String, ExecutorService>();

	private final boolean enableLogging;

	public OperationService(boolean enableLogging) {
		this.enableLogging = enableLogging;
	}

	/** the processor of this service's operations */
	protected abstract k a();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && !intent.hasExtra(s.EXTRA_REQUEST_ID)) {
			s.a(intent);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	static void dispatch(final Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			throw new IllegalArgumentException("operation intent without service: " + intent);
		}
		final String serviceClass = component.getClassName();
		final k processor;
		ExecutorService worker;
		synchronized (processors) {
			k known = processors.get(serviceClass);
			if (known == null) {
				try {
					known = ((OperationService) Class.forName(serviceClass).newInstance()).a();
				} catch (Exception ex) {
					throw new IllegalArgumentException("cannot create " + serviceClass, ex);
				}
				processors.put(serviceClass, known);
				workers.put(serviceClass, Executors.newSingleThreadExecutor(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable runnable) {
						Thread thread = new Thread(runnable, serviceClass);
						thread.setDaemon(true);
						return thread;
					}
				}));
			}
			processor = known;
			worker = workers.get(serviceClass);
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int requestId = intent.getIntExtra(s.EXTRA_REQUEST_ID, -1);
				OperationResult result = null;
				if (!intent.getBooleanExtra(s.EXTRA_IS_ABORTED, false)) {
					result = processor.execute(new e(Mechanoid.getContext(), intent));
				}
				s.finished(requestId, intent, result);
			}
		});
	}
}
