/*
 * Picks the operation for an action sent to the charging dynamic service. Only the action string
 * that ServiceIntents.action builds from that service class and PoiSyncOperation.NAME gives a new
 * PoiSyncOperation.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Maps the actions of CDCommChargingDynamicService to their operations.
 */
public class ChargingDynamicOperationFactory extends k {

	public ChargingDynamicOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommChargingDynamicService.class, PoiSyncOperation.NAME).equals(action)) {
			return new PoiSyncOperation();
		}
		// Every other action string gets no operation, a null action included, since equals on
		// null is false.
		return null;
	}
}
