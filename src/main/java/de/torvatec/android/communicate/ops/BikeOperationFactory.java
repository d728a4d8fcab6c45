/*
 * Maps the single action string built by ServiceIntents.action for CDCommBikeService and
 * BikeGroupRequestOp.NAME to a new BikeGroupRequestOp on each call, and returns null for any other
 * action.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Maps the actions of CDCommBikeService to their operations.
 */
public class BikeOperationFactory extends k {

	public BikeOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommBikeService.class, BikeGroupRequestOp.NAME).equals(action)) {
			return new BikeGroupRequestOp();
		}
		return null;
	}
}
