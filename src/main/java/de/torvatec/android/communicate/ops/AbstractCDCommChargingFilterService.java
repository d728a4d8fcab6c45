/*
 * Abstract operation service for charging filter operations: a() returns a new
 * ChargingFilterOperationFactory bound to this service, and CONFIG holds one shared
 * ChargingFilterServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommChargingFilterService extends OperationService {

	public static final q CONFIG = new ChargingFilterServiceConfig();

	@Override
	protected k a() {
		return new ChargingFilterOperationFactory(this);
	}

	public AbstractCDCommChargingFilterService(boolean flag) {
		super(flag);
	}

}
