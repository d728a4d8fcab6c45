/*
 * Filters the given elements once, in the constructor, down to those whose category equals the
 * requested one, keeping their order. Each element is drawn as a two-line platform row. The
 * adapter fills its own list, so later changes to the passed list do not reach it.
 */
package de.torvatec.android.mcv.presenter.notification.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.torvatec.android.remote.communication.gcm.NotificationElement;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lists the notification elements of one category ("warnings", "service" or "tips"): the text and when it came.
 */
public class NotificationListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<NotificationElement> elements = new ArrayList<NotificationElement>();

	public NotificationListAdapter(Context context, ArrayList<NotificationElement> allElements, String category) {
		this.context = context;
		for (NotificationElement element : allElements) {
			// The category argument is the receiver of equals, so elements with a null category
			// are skipped, while a null category argument throws.
			if (category.equals(element.getCategory())) {
				elements.add(element);
			}
		}
	}

	/**
	 * @return the number of elements of this adapter's category
	 */
	public int getElementCount() {
		return elements.size();
	}

	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public NotificationElement getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NotificationElement element = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(element.getText());
		// The timestamp is read as epoch milliseconds. It is shown as the device's date format
		// followed by its time format, both of which follow the user's locale and 12/24-hour
		// setting.
		Date received = new Date(element.getTimestamp());
		((TextView) view.findViewById(android.R.id.text2)).setText(DateFormat.getDateFormat(context).format(received) + " "
				+ DateFormat.getTimeFormat(context).format(received));
		return view;
	}
}
