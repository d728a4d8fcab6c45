package de.torvatec.android.commons.helper;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * List of the countries with an account support contact; each row is the given TextView layout.
 */
public class ContactInfoAdapter extends ArrayAdapter<String> {

	/**
	 * layoutRes must be a layout whose root is a TextView, since no text view id is passed.
	 */
	public ContactInfoAdapter(Context context, int layoutRes, List<String> countryNames) {
		super(context, layoutRes, countryNames);
	}
}
