/*
 * Backs the tutorial list. Each row reuses the checklist entry layout and shows the tutorial's
 * headline and icon, both found at runtime by resource names built from the tutorial id.
 * setContent must be called before the adapter is attached to a list, because getCount and getItem
 * read mContent directly.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.common.util.L;
import de.torvatec.android.mcv.AppResources;

import java.util.List;

/**
 * Adapter for the tutorial list.
 * 
 */
public class TutorialAdapter extends BaseAdapter {
	/**
	 * Null until setContent is called; the list is stored as given.
	 */
	List<TutorialContent.Tutorial> mContent;

	/**
	 * Returns the configured content.
	 * 
	 * @return the content
	 */
	public List<TutorialContent.Tutorial> getContent() {
		return mContent;
	}

	/**
	 * Sets the list data.
	 * 
	 * @param content
	 *            the content to set
	 */
	public void setContent(List<TutorialContent.Tutorial> content) {
		mContent = content;
	}

	private Context mContext;
	private LayoutInflater inflater;

	public TutorialAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mContent.size();
	}

	@Override
	public TutorialContent.Tutorial getItem(int position) {
		return mContent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in; the view lookups below
			// run in both cases.
			convertView = inflater.inflate(AppResources.LayoutIds.subhero_status_checklistentry, null);

		}

		TextView itemType = (TextView) convertView.findViewById(AppResources.ViewIds.itemtype);
		TextView value = (TextView) convertView.findViewById(AppResources.ViewIds.value);
		TextView description = (TextView) convertView.findViewById(AppResources.ViewIds.description);
		ImageView icon = (ImageView) convertView.findViewById(AppResources.ViewIds.poi_icon);

		final String id = mContent.get(position).getId();

		String pkg = mContext.getPackageName();

		// getIdentifier takes a full package:type/name string here and returns 0 when no such
		// resource exists. For id 4 it looks up the string whose name ends in TUT4_HEADLINE and
		// the drawable ic_subhero_efficiency_tutorial_4.
		int resId = mContext.getResources().getIdentifier(pkg + ":string/SID_CE_BMWIREMOTE_TUT" + id + "_HEADLINE",
				null, null);
		int iconId = mContext.getResources().getIdentifier(pkg + ":drawable/ic_subhero_efficiency_tutorial_" + id, null,
				null);

		L.debug("res_mcv",
				resId + "    " + position + "   -   SID_CE_BMWIREMOTE_TUT" + id
						+ "_HEADLINE");

		icon.setImageResource(iconId);
		itemType.setText(resId);
		// Only the type text and the icon are used. The value and description views are hidden on
		// every bind, so recycled rows stay hidden as well.
		value.setVisibility(View.GONE);
		description.setVisibility(View.GONE);

		return convertView;
	}

}
