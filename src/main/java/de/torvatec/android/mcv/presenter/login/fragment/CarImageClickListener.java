package de.torvatec.android.mcv.presenter.login.fragment;

import android.view.View;

/**
 * Tap on a car of the gallery: that car is chosen, as with the confirm button.
 */
class CarImageClickListener implements View.OnClickListener {

	private final CarImageFragment fragment;

	CarImageClickListener(CarImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Same path as the confirm button, so a tap and the button choose a car the same way.
		fragment.carSelectFragment.confirmSelection();
	}
}
