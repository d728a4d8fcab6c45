/*
 * Shows the short names of running operations as adapter rows through one listener: its a method
 * taking an intent stores a name under the request id, the other a method and b remove that id,
 * and each change rebuilds the rows from that id map.
 */
package de.torvatec.android.communicate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.ArrayAdapter;

import com.robotoworks.mechanoid.ops.OperationResult;
import com.robotoworks.mechanoid.ops.r;
import com.robotoworks.mechanoid.ops.s;

/**
 * List of the operations that are running, by name, while listening.
 */
public class OpsListAdapter extends ArrayAdapter<String> {

	private final SparseArray<String> running = new SparseArray<String>();

	private final r listener = new r() {
		@Override
		public void a(int requestId, Intent request, Bundle data) {
			String action = request.getAction();
			// Keeps what follows the last dot, e.g. action "x.y.GET_BIKE_GROUPS" gives
			// "GET_BIKE_GROUPS"; an action without a dot stays whole, since lastIndexOf gives -1
			// and the substring starts at 0.
			running.put(requestId, action.substring(action.lastIndexOf('.') + 1));
			refresh();
		}

		@Override
		public void a(int requestId, OperationResult result) {
			running.remove(requestId);
			refresh();
		}

		@Override
		public void b(int requestId, Intent request, int reasonCode, Bundle data) {
			running.remove(requestId);
			refresh();
		}
	};

	public OpsListAdapter(Context context, int layoutId, int textViewId) {
		super(context, layoutId, textViewId);
	}

	private void refresh() {
		// With notification off, clear and each add leave the list view alone; the single
		// notifyDataSetChanged at the end redraws once.
		setNotifyOnChange(false);
		clear();
		for (int i = 0; i < running.size(); i++) {
			add(running.valueAt(i));
		}
		notifyDataSetChanged();
	}

	public void startListening() {
		s.a(listener);
	}

	public void stopListening() {
		s.b(listener);
		running.clear();
		refresh();
	}
}
