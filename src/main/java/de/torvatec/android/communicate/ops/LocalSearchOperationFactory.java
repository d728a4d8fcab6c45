package de.torvatec.android.communicate.ops;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationService;
import com.robotoworks.mechanoid.ops.k;

/**
 * Operations of CDCommLocalSearchService: the app sends it no action, so every action is unknown.
 */
public class LocalSearchOperationFactory extends k {

	public LocalSearchOperationFactory(OperationService service) {
		super(service);
	}

	@Override
	protected Operation createOperation(String action) {

		return null;
	}
}
