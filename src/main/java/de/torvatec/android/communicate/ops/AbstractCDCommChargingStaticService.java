/*
 * Abstract operation service for static charging operations: a() returns a new
 * ChargingStaticOperationFactory bound to this service, and CONFIG holds one shared
 * ChargingStaticServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommChargingStaticService extends OperationService {

	public static final q CONFIG = new ChargingStaticServiceConfig();

	@Override
	protected k a() {
		return new ChargingStaticOperationFactory(this);
	}

	public AbstractCDCommChargingStaticService(boolean flag) {
		super(flag);
	}

}
