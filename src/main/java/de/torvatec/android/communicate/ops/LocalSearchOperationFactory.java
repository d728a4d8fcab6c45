/*
 * Picks the operation for an action sent to the local search service. Only the action string built
 * from that service class and LocalSearchRequestOp.NAME gives a new LocalSearchRequestOp.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Maps the actions of CDCommLocalSearchService to their operations.
 */
public class LocalSearchOperationFactory extends k {

	public LocalSearchOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommLocalSearchService.class, LocalSearchRequestOp.NAME).equals(action)) {
			return new LocalSearchRequestOp();
		}
		// Every other action string gets no operation, a null action included, since equals on
		// null is false.
		return null;
	}
}
