/*
 * Abstract operation service for local search operations: a() returns a new
 * LocalSearchOperationFactory bound to this service, and CONFIG holds one shared
 * LocalSearchServiceConfig.
 */
package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;
import com.robotoworks.mechanoid.ops.q;

public abstract class AbstractCDCommLocalSearchService extends OperationService {

	public static final q CONFIG = new LocalSearchServiceConfig();

	@Override
	protected k a() {
		return new LocalSearchOperationFactory(this);
	}

	public AbstractCDCommLocalSearchService(boolean flag) {
		super(flag);
	}

}
