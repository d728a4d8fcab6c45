package de.torvatec.android.communicate.ops;

import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

/**
 * Run when the app goes online (after the PIN was entered) or offline: going online lets the next automatic
 * requests load fresh data.
 */
public class OnlineStateOperation implements Operation {

	public static final String NAME = "SET_ONLINE_STATE";
	private static final String EXTRA_ONLINE = ServiceIntents.extra(CDCommService.class, "ONLINE");

	public static Intent setOnline(boolean online) {
		Intent intent = ServiceIntents.create(CDCommService.class, NAME);
		intent.putExtra(EXTRA_ONLINE, online);
		return intent;
	}

	@Override
	public OperationResult execute(e context) {
		// A missing ONLINE extra counts as going offline.
		boolean online = context.getIntent().getBooleanExtra(EXTRA_ONLINE, false);
		// Only going online clears the last-call times, so the next unforced shouldRefreshCall
		// checks start afresh. Going offline changes nothing but the result.
		if (online) {
			OpsHelper.clearLastCallTimes();
		}
		Bundle data = new Bundle();
		data.putBoolean("online", online);
		return OperationResult.b(data);
	}
}
