/*
 * Abstract operation service for the general operations: a() returns a new CDCommOperationFactory
 * bound to this service, and CONFIG holds one shared CDCommServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommService extends OperationService {

	public static final q CONFIG = new CDCommServiceConfig();

	@Override
	protected k a() {
		return new CDCommOperationFactory(this);
	}

	public AbstractCDCommService(boolean flag) {
		super(flag);
	}

}
