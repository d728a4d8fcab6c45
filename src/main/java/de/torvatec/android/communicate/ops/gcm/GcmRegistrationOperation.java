package de.torvatec.android.communicate.ops.gcm;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

import de.torvatec.android.communicate.ops.CDCommService;
import de.torvatec.android.communicate.ops.ServiceIntents;

/**
 * Registers the app for push messages; the registration id arrives at the app's GCMIntentService.
 */
public class GcmRegistrationOperation implements Operation {

	/**
	 * register() passes this key to ServiceIntents.create, so changing it changes the intents this
	 * class builds.
	 */
	public static final String NAME = "REGISTER_GCM";
	/** the sender id the app's GCMIntentService listens for */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static Intent register() {
		return ServiceIntents.create(CDCommService.class, NAME);
	}

	@Override
	public OperationResult execute(e context) {
		// The call only starts registration and returns at once. The id reaches GCMIntentService
		// later, which is why the result bundle is empty.
		GCMRegistrar.register(context.d(), SENDER_ID);
		return OperationResult.b(new Bundle());
	}
}
