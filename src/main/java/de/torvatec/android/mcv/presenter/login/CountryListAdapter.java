/*
 * Reads the markets from the activity's supportList on every call instead of keeping its own copy.
 * After the activity replaces supportList, the list shows the new markets once it is notified. A
 * null supportList or a null market list counts as zero rows.
 */
package de.torvatec.android.mcv.presenter.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.torvatec.android.remote.model.dto.AccountSupportList;

/**
 * The markets of the service numbers screen, one row (display name) each.
 */
class CountryListAdapter extends BaseAdapter {

	private final ActivityServiceNumbers activity;

	CountryListAdapter(ActivityServiceNumbers activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.supportList == null || activity.supportList.getMarketList() == null
				? 0 : activity.supportList.getMarketList().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.supportList.getMarketList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Rows use the platform's one-line list item, inflated with the activity's inflater.
			view = activity.inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) view.findViewById(android.R.id.text1)).setText(((AccountSupportList.Market) getItem(position)).getDisplayName());
		return view;
	}
}
