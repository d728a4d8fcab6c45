/*
 * Compares the incoming action with the CDCommService action of each of five operations in turn
 * and returns a new instance of the first match, or null when none matches. Because equals is
 * called on the built string, a null action also gives null rather than an exception.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

import de.torvatec.android.communicate.ops.contact.ContactOperations;
import de.torvatec.android.communicate.ops.gcm.GcmRegistrationOperation;

/**
 * Maps the actions of CDCommService to their operations.
 */
public class CDCommOperationFactory extends k {

	public CDCommOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommService.class, ConnectivityOperations.NAME).equals(action)) {
			return new ConnectivityOperations();
		}
		if (ServiceIntents.action(CDCommService.class, OnlineStateOperation.NAME).equals(action)) {
			return new OnlineStateOperation();
		}
		if (ServiceIntents.action(CDCommService.class, GcmRegistrationOperation.NAME).equals(action)) {
			return new GcmRegistrationOperation();
		}
		if (ServiceIntents.action(CDCommService.class, RangeSpiderOperation.NAME).equals(action)) {
			return new RangeSpiderOperation();
		}
		if (ServiceIntents.action(CDCommService.class, ContactOperations.NAME).equals(action)) {
			return new ContactOperations();
		}
		// An operation added to CDCommService needs its own branch above; otherwise its action
		// ends here with null.
		return null;
	}
}
