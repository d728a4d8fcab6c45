/*
 * Stand-in for Mechanoid's OperationServiceListener (obfuscated com.robotoworks.mechanoid.ops.r):
 * callbacks of operations, delivered on the main thread.
 */
package com.robotoworks.mechanoid.ops;

import android.content.Intent;
import android.os.Bundle;

public abstract class r {

	/** starting */
	public void a(int requestId, Intent request, Bundle data) {
	}

	/** complete */
	public void a(int requestId, OperationResult result) {
	}

	/** aborted */
	public void b(int requestId, Intent request, int reasonCode, Bundle data) {
	}
}
