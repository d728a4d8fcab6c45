/*
 * Stand-in for Mechanoid's OperationProcessor (obfuscated com.robotoworks.mechanoid.ops.k): maps an
 * operation Intent's action to its Operation and runs it.
 */
package com.robotoworks.mechanoid.ops;

import android.content.Intent;

public abstract class k {

	protected final OperationService service;

	protected k(OperationService service) {
		this.service = service;
	}

	/** the operation for the action, or null if this processor doesn't know it */
	protected abstract Operation createOperation(String action);

	OperationResult execute(e context) {
		Intent intent = context.getIntent();
		Operation operation = createOperation(intent.getAction());
		if (operation == null) {
			return OperationResult.b(new IllegalArgumentException("unknown operation " + intent.getAction()));
		}
		try {
			return operation.execute(context);
		} catch (Exception ex) {
			return OperationResult.b(ex);
		}
	}
}
