/*
 * Abstract operation service for dynamic charging operations: a() returns a new
 * ChargingDynamicOperationFactory bound to this service, and CONFIG holds one shared
 * ChargingDynamicServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommChargingDynamicService extends OperationService {

	public static final q CONFIG = new ChargingDynamicServiceConfig();

	@Override
	protected k a() {
		return new ChargingDynamicOperationFactory(this);
	}

	public AbstractCDCommChargingDynamicService(boolean flag) {
		super(flag);
	}

}
