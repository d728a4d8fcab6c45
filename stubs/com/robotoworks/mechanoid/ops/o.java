/*
 * Stand-in for Mechanoid's OperationServiceBridge (obfuscated com.robotoworks.mechanoid.ops.o): the operation
 * Intents not finished yet, keyed by request id (so in submission order).
 */
package com.robotoworks.mechanoid.ops;

import android.content.Intent;
import android.util.SparseArray;

public final class o {

	static final SparseArray<Intent> pending = new SparseArray<Intent>();

	private o() {
	}

	public static SparseArray<Intent> c() {
		synchronized (pending) {
			return pending.clone();
		}
	}
}
