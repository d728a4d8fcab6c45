package de.torvatec.android.mcv.presenter.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Website of the service numbers dialog: opens the market's support page in the browser.
 */
class WebsiteClickListener implements View.OnClickListener {

	private final ActivityServiceNumbers.CountryDialog dialog;

	WebsiteClickListener(ActivityServiceNumbers.CountryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// ACTION_VIEW lets the system choose the app that opens the URL.
		dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.market.getUrl())));
	}
}
