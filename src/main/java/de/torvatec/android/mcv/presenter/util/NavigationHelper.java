/*
 * Starts turn-by-turn navigation to a coordinate by sending an ACTION_VIEW intent. When no
 * installed app accepts the navigation URI, it falls back to a geo URI that a map app can show.
 * navigateTo only logs the target first and then does the same.
 */
package de.torvatec.android.mcv.presenter.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.torvatec.android.common.util.L;

/**
 * Hands a destination to the phone's navigation app.
 */
public final class NavigationHelper {

	private NavigationHelper() {
	}

	public static void startNavigation(Context context, double latitude, double longitude) {
		// Coordinates are written as Java's double text, so 48.1 and 11.5 give
		// google.navigation:q=48.1,11.5.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// no navigation app: show the place in any map app
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
		}
	}

	public static void navigateTo(Context context, double latitude, double longitude) {
		L.debug("navigate to " + latitude + "," + longitude);
		startNavigation(context, latitude, longitude);
	}
}
