package de.torvatec.android.communicate;

import android.content.Context;
import android.content.Intent;

import com.robotoworks.mechanoid.ops.s;

import de.torvatec.android.communicate.surveillance.ContactChangeService;

/**
 * App-start wiring of the communicate layer: the operation log listens to every operation, and the contact
 * watcher starts (it syncs the contacts' addresses into the POIs whenever they change).
 */
public final class CommunicateInitializer {

	private static PersistOpsServiceListener operationLog;

	private CommunicateInitializer() {
	}

	/**
	 * This may be called more than once. The operation log is registered only on the first call,
	 * but ContactChangeService is started every time.
	 */
	public static synchronized void initialize(Context context) {
		if (operationLog == null) {
			operationLog = new PersistOpsServiceListener();
			s.a(operationLog);
		}
		context.startService(new Intent(context, ContactChangeService.class));
	}
}
