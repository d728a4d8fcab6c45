/*
 * Stand-in for Mechanoid's OperationContext (obfuscated com.robotoworks.mechanoid.ops.e): what a running
 * operation sees (app context, its Intent, whether it was aborted).
 */
package com.robotoworks.mechanoid.ops;

import android.content.Context;
import android.content.Intent;

public class e {

	private final Context context;
	private final Intent intent;

	e(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	public Context d() {
		return context;
	}

	public Intent getIntent() {
		return intent;
	}

	/** aborted */
	public boolean c() {
		return intent.getBooleanExtra(s.EXTRA_IS_ABORTED, false);
	}
}
