package de.torvatec.android.mcv.presenter.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Phone number of the service numbers dialog: opens the dialer with the market's number.
 */
class PhoneClickListener implements View.OnClickListener {

	private final ActivityServiceNumbers.CountryDialog dialog;

	PhoneClickListener(ActivityServiceNumbers.CountryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		dialog.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialog.market.getPhone())));
	}
}
