/*
 * Picks the operation for an action sent to the charging filter service. Only the action string
 * built from that service class and FillMissingConnectorsOperation.NAME gives a new
 * FillMissingConnectorsOperation.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Maps the actions of CDCommChargingFilterService to their operations.
 */
public class ChargingFilterOperationFactory extends k {

	public ChargingFilterOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommChargingFilterService.class, FillMissingConnectorsOperation.NAME).equals(action)) {
			return new FillMissingConnectorsOperation();
		}
		// Every other action string gets no operation, a null action included, since equals on
		// null is false.
		return null;
	}
}
