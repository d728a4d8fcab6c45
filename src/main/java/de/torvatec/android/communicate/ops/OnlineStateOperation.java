package de.torvatec.android.communicate.ops;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.robotoworks.mechanoid.ops.Operation;
import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.e;

/**
 * Marks the app online (after the PIN was entered) or offline; going online lets the next automatic requests load
 * fresh data.
 */
public class OnlineStateOperation implements Operation {

	public static final String NAME = "SET_ONLINE_STATE";
	public static final String PREFS_NAME = "online_state";
	public static final String KEY_ONLINE = "online";
	private static final String EXTRA_ONLINE = ServiceIntents.extra(CDCommService.class, "ONLINE");

	public static Intent setOnline(boolean online) {
		Intent intent = ServiceIntents.create(CDCommService.class, NAME);
		intent.putExtra(EXTRA_ONLINE, online);
		return intent;
	}

	public static boolean isOnline(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ONLINE, false);
	}

	@Override
	public OperationResult execute(e context) {
		boolean online = context.getIntent().getBooleanExtra(EXTRA_ONLINE, false);
		context.d().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_ONLINE, online).commit();
		if (online) {
			OpsHelper.clearLastCallTimes();
		}
		Bundle data = new Bundle();
		data.putBoolean("online", online);
		return OperationResult.b(data);
	}
}
