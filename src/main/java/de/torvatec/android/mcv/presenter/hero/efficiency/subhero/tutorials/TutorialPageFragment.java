/*
 * Displays one tutorial page. The header, body text and banner image passed to the constructor are
 * applied to the inflated page layout in onCreateView.
 */
package de.torvatec.android.mcv.presenter.hero.efficiency.subhero.tutorials;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.torvatec.android.mcv.AppResources;
import de.torvatec.android.mcv.presenter.McvBaseFragment;

@SuppressLint("ValidFragment")
public class TutorialPageFragment extends McvBaseFragment {
	private String pageText;
	private String headerText;
	private int imageId;

	public TutorialPageFragment(String headerText, String pageText, int imageId) {
		this.pageText = pageText;
		this.headerText = headerText;
		this.imageId = imageId;
	}

	/**
	 * This constructor leaves headerText null, so the header view receives null text.
	 */
	public TutorialPageFragment(String text, int imageId) {
		this.pageText = text;
		this.imageId = imageId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot set to false, because the fragment's returned view is
		// attached to the container by the framework.
		View v = inflater.inflate(AppResources.LayoutIds.subhero_efficency_tutorial_page, container, false);
		final TextView textbox = (TextView) v.findViewById(AppResources.ViewIds.pageText);
		final TextView header = (TextView) v.findViewById(AppResources.ViewIds.headertext);
		final ImageView tutImage = (ImageView) v.findViewById(AppResources.ViewIds.tutorialBanner);
		// In this package, imageId comes from getIdentifier in the pager adapter and can be 0 when
		// no drawable matched.
		tutImage.setImageResource(imageId);
		textbox.setText(pageText);
		header.setText(headerText);
		return v;
	}
}
