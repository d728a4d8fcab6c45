/*
 * Fills the shared checklist-entry row layout with one check-control message per position. The
 * icon comes from CcmIconHelper and the text is the short description, while the value text is
 * blanked and the description view hidden. The adapter keeps the list it was given, so changes to
 * that list show only after the adapter is notified.
 */
package de.torvatec.android.mcv.presenter.hero.status.subhero.vehiclestatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.util.CcmIconHelper;
import de.torvatec.android.remote.model.dto.VehicleStatus;

import java.util.List;

/**
 * The check-control messages of the warning list: icon and short description, in the given order.
 */
public class CcmListAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private final List<VehicleStatus.CheckControlMessage> messages;

	public CcmListAdapter(Context context, List<VehicleStatus.CheckControlMessage> messages) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public VehicleStatus.CheckControlMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the messages' CCM ids, so two messages with the same id share an item id.
		return messages.get(position).getCcmId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are. Every view touched below is set again on each
		// call, so nothing from the row's previous message stays visible.
		View view = convertView != null ? convertView
				: inflater.inflate(AppResources.LayoutIds.subhero_status_checklistentry, parent, false);
		VehicleStatus.CheckControlMessage message = messages.get(position);
		ImageView icon = (ImageView) view.findViewById(AppResources.ViewIds.poi_icon);
		icon.setImageDrawable(CcmIconHelper.getIcon(context, message));
		// Visibility is set explicitly because ChecklistAdapter uses the same layout and hides
		// this icon.
		icon.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(AppResources.ViewIds.itemtype)).setText(message.getCcmDescriptionShort());
		((TextView) view.findViewById(AppResources.ViewIds.value)).setText("");
		view.findViewById(AppResources.ViewIds.description).setVisibility(View.GONE);
		return view;
	}
}
