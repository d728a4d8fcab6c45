/*
 * Shows one category of notification elements in a list and reports how many it shows to the
 * hosting activity. The element list is built once per fragment instance, then the tab index
 * chosen before the view is created picks the category and which count setter is called. The
 * hosting activity must implement NotificationCountListener, since it is cast to it.
 */
package de.torvatec.android.mcv.presenter.notification;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.notification.adapter.NotificationListAdapter;
import de.torvatec.android.mcv.presenter.notification.builder.NotificationElementBuilder;
import de.torvatec.android.remote.communication.gcm.NotificationElement;

import java.util.ArrayList;

/**
 * Fragment displaying a list of the notification elements for a given category
 */
public class NotificationFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	private NotificationListAdapter adapter;
	private ArrayList<NotificationElement> elements;
	private int tabIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View ret = inflater.inflate(AppResources.LayoutIds.notification_fragment, container, false);

		// get view which should display our list
		listView = (ListView) ret.findViewById(AppResources.ViewIds.notification_list);
		listView.setOnItemClickListener(this);

		// The field survives view recreation while the fragment instance lives, so elements are
		// built only once.
		if (elements == null) {
			NotificationElementBuilder builder = new NotificationElementBuilder();
			this.elements = builder.build();
		}

		// Any index other than 0, 1 or 2 loads nothing and leaves the list without an adapter.
		switch (tabIndex) {
		case 0:
			loadElements(elements, "warnings");
			((NotificationCountListener) getActivity()).setWarningsCount(adapter.getElementCount());
			break;
		case 1:
			loadElements(elements, "service");
			((NotificationCountListener) getActivity()).setServiceCount(adapter.getElementCount());
			break;
		case 2:
			loadElements(elements, "tips");
			((NotificationCountListener) getActivity()).setTipsCount(adapter.getElementCount());
			break;
		}

		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		L.gearDebug("Item clicked " + position);
	}

	/**
	 * Replaces the adapter on each call; listView must already be set, so this only works after
	 * onCreateView has found it.
	 */
	public void loadElements(ArrayList<NotificationElement> elements, String category) {
		adapter = new NotificationListAdapter(getActivity(), elements, category);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Read only in onCreateView, so it must be called before the view is created to take effect.
	 */
	public void setTabIndex(int i) {
		this.tabIndex = i;
	}
}
