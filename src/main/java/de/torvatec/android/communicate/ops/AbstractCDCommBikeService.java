/*
 * Abstract operation service for bike operations: a() returns a new BikeOperationFactory bound to
 * this service, and CONFIG holds one shared BikeServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommBikeService extends OperationService {

	public static final q CONFIG = new BikeServiceConfig();

	@Override
	protected k a() {
		return new BikeOperationFactory(this);
	}

	public AbstractCDCommBikeService(boolean flag) {
		super(flag);
	}

}
