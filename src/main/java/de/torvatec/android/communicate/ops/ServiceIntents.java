/*
 * Builds the strings that tie operations to their services. action and extra prefix a name with
 * the service class's full name, so action(X.class, "LOCAL_SEARCH") gives "<full name of
 * X>.actions.LOCAL_SEARCH". create puts that action into an Intent addressed to that service
 * class.
 */
package de.torvatec.android.communicate.ops;

import android.content.ComponentName;
import android.content.Intent;

import com.robotoworks.mechanoid.Mechanoid;

/**
 * Operation Intents: the action "<service>.actions.<NAME>" addressed to the service that runs it.
 */
public final class ServiceIntents {

	private ServiceIntents() {
	}

	public static String action(Class<?> service, String name) {
		return service.getName() + ".actions." + name;
	}

	public static String extra(Class<?> service, String name) {
		return service.getName() + ".extras." + name;
	}

	public static Intent create(Class<?> service, String name) {
		Intent intent = new Intent(action(service, name));
		// Uses the Mechanoid application context, so that context must be set before any Intent is
		// created.
		intent.setComponent(new ComponentName(Mechanoid.getContext(), service));
		return intent;
	}
}
