/*
 * Passes operation results to an McvBaseActivity that is held only weakly, so the listener does
 * not keep a destroyed activity alive.
 */
package de.torvatec.android.mcv.presenter;

import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;

import java.lang.ref.WeakReference;

/**
 * Reports failed operations to the activity that registered this listener (McvBaseActivity.onCreate).
 */
class OperationListener extends r {

	private final WeakReference<McvBaseActivity> activityRef;

	OperationListener(McvBaseActivity activity) {
		activityRef = new WeakReference<McvBaseActivity>(activity);
	}

	@Override
	public void a(int requestId, OperationResult result) {
		McvBaseActivity activity = activityRef.get();
		// Nothing happens once the activity has been collected, when the result is null, or when
		// result.c() is true.
		if (activity != null && result != null && !result.c()) {
			McvBaseActivity.access$000(activity, result.a());
		}
	}
}
