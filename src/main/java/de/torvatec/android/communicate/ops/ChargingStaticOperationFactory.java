/*
 * Picks the operation for an action sent to the charging static service. Only the action string
 * built from that service class and ChargingStationOperation.NAME gives a new
 * ChargingStationOperation.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Maps the actions of CDCommChargingStaticService to their operations.
 */
public class ChargingStaticOperationFactory extends k {

	public ChargingStaticOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {
		if (ServiceIntents.action(CDCommChargingStaticService.class, ChargingStationOperation.NAME).equals(action)) {
			return new ChargingStationOperation();
		}
		// Every other action string gets no operation, a null action included, since equals on
		// null is false.
		return null;
	}
}
